package com.belradex.tgtne.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.EraComponents;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraBlockOverrides;
import com.belradex.tgtne.world.EraChunkData;
import com.belradex.tgtne.world.EraDrops;
import com.belradex.tgtne.world.EraWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gate block drops by the block's era. Two jobs:
 *
 * Drops are adjusted for the era at the drop position via {@link EraDrops#adjust}.
 *
 * Drops without a birth era are stamped with one: the block's placed-era override,
 * else the chunk's birth era, else the world's current era.
 */
@Mixin(Block.class)
public class BlockDropEraMixin {

    /** Gate + adjust the dropped stack for the era at the drop position. */
    @ModifyVariable(
            method = "popResource(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/item/ItemStack;)V",
            at = @At("HEAD"), argsOnly = true)
    private static ItemStack tgtne_gateBlockDrop(ItemStack drop, Level level, BlockPos pos, ItemStack unused) {
        // A null or empty stack is returned as is, so nothing is adjusted for a drop that spawns
        // nothing.
        if (drop == null || drop.isEmpty()) return drop;
        // Only a server level has an era to look up; on the client the stack passes through
        // unchanged.
        if (level instanceof ServerLevel sl) return EraDrops.adjust(EraDrops.eraAt(sl, pos), drop);
        return drop;
    }

    /** Stamp born-era for block/item drops: block's override -> chunk birth era -> current era. */
    @Inject(
            method = "popResource(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/item/ItemStack;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void tgtne_stampDropWithChunkEra(Level level, BlockPos pos, ItemStack stack, CallbackInfo ci) {
        if (!(level instanceof ServerLevel sl)) {
            return;
        }
        if (stack == null || stack.isEmpty()) {
            return;
        }
        // Stacks that already carry a birth era keep it.
        if (EraComponents.BIRTH_ERA == null || stack.get(EraComponents.BIRTH_ERA) != null) {
            return;
        }
        // Stays null until a registered era id is found; any branch below may leave it null.
        MinecraftEra era = null;
        LevelChunk chunk = sl.getChunkAt(pos);
        if (chunk != null) {
            // Placed-block override wins: a block placed in another era keeps that drop era.
            String overrideId = EraBlockOverrides.get(chunk, pos);
            // An empty override id means no placed-era entry here, so the chunk birth era is tried
            // next.
            if (overrideId.isEmpty()) overrideId = EraChunkData.getBirthEraId(chunk);
            // An id the registry does not know also leaves era null and falls through to the
            // current era.
            if (!overrideId.isEmpty()) era = EraRegistry.byId(overrideId).orElse(null);
        }
        if (era == null) era = EraWorldData.getOrCreate(sl).getCurrentEra(); // unborn chunk -> current era
        // This hook runs at the head of popResource, so the stack is stamped before it is spawned.
        EraComponents.stampIfAbsent(stack, era);
        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Drop at {} stamped era {}", pos, era.id());
    }
}
