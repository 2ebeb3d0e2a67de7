package com.belradex.tgtne.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.EraComponents;
import com.belradex.tgtne.world.EraBlockOverrides;
import com.belradex.tgtne.world.EraChunkData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When a player places a block, check whether the item's era differs from the chunk's birth era.
 * If it does, store a block-level era override so the block keeps its creation-era identity over
 * the chunk's default; if it matches, clear any override at that position.
 */
@Mixin(BlockItem.class)
public class BlockItemEraMixin {

    /**
     * Runs on the server only, at the head of place, so the override is written using the item
     * still in hand.
     */
    @Inject(method = "place", at = @At("HEAD"))
    private void tgtne_capturePlacedEra(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        if (!(context.getLevel() instanceof ServerLevel serverLevel)) return;
        if (EraComponents.BIRTH_ERA == null) return;

        // Runs at HEAD, before the block is placed, and cancels nothing.
        ItemStack stack = context.getItemInHand();
        String itemEraId = stack.get(EraComponents.BIRTH_ERA);
        if (itemEraId == null || itemEraId.isEmpty()) return; // no-era item -> fall back to the chunk era at break

        BlockPos clickedPos = context.getClickedPos();
        LevelChunk chunk = serverLevel.getChunkAt(clickedPos);
        if (chunk == null) return;

        // Only keep an override when the item era differs from the chunk era.
        String chunkEraId = EraChunkData.getBirthEraId(chunk);
        // itemEraId is non-empty here, so a chunk with an empty birth era never matches and always
        // gets an override.
        if (itemEraId.equals(chunkEraId)) {
            // Clearing removes an override left by an earlier block at the same position, so the
            // chunk era applies when this one breaks.
            EraBlockOverrides.clear(chunk, clickedPos);
            // Clients are sent the chunk's override map after every change, whether it was a clear
            // or a set.
            EraBlockOverrides.broadcast(serverLevel, chunk);
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Placed block at {} matches chunk era {} - no override",
                    clickedPos, chunkEraId);
            return;
        }

        EraBlockOverrides.set(chunk, clickedPos, itemEraId);
        EraBlockOverrides.broadcast(serverLevel, chunk);
        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Placed block at {} key={} itemEra={} chunkEra={} - override set, map now {}",
                clickedPos, EraBlockOverrides.key(clickedPos), itemEraId, chunkEraId,
                EraBlockOverrides.getAll(chunk).size());
    }
}
