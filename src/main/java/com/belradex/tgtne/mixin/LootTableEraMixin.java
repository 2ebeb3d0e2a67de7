/*
 * Filters the item list that both getRandomItems overloads of a loot table return, by the era of
 * the level in the loot context. Loot rolled with a block state is skipped and left to a separate
 * block hook. Each handler runs at RETURN and swaps in the filtered list.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.world.EraLoot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The global loot gate: a loot table's generated items pass through {@link EraLoot#filter}, both the
 * list a caller asks for and the roll that {@code fill} puts into a container.
 */
@Mixin(LootTable.class)
public class LootTableEraMixin {

    /**
     * cancellable = true is required for setReturnValue at RETURN; without it the replacement call
     * would throw instead of taking effect.
     */
    @Inject(
            method = "getRandomItems(Lnet/minecraft/world/level/storage/loot/LootParams;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;",
            at = @At("RETURN"),
            cancellable = true
    )
    private void tgtne_eraLoot(LootParams params, CallbackInfoReturnable<ObjectArrayList<ItemStack>> cir) {
        // A block's loot is left to BlockDropEraMixin, which gates it by the era of the block's
        // position and swaps raw ores for their blocks instead of dropping nothing.
        if (params.getOptionalParameter(LootContextParams.BLOCK_STATE) != null) return;
        // The filter hands back the same list when nothing is removed.
        cir.setReturnValue(EraLoot.filter(cir.getReturnValue(), params.getLevel()));
    }

    /** Chest loot: {@code fill} rolls through this private overload. */
    @Inject(
            method = "getRandomItems(Lnet/minecraft/world/level/storage/loot/LootContext;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;",
            at = @At("RETURN"),
            cancellable = true
    )
    private void tgtne_eraFill(LootContext context, CallbackInfoReturnable<ObjectArrayList<ItemStack>> cir) {
        // Uses the same block-state exclusion as the LootParams overload, so block loot rolled
        // through a context is also left unfiltered here.
        if (context.getOptionalParameter(LootContextParams.BLOCK_STATE) != null) return;
        // The level comes from the context, as this overload has no LootParams argument.
        cir.setReturnValue(EraLoot.filter(cir.getReturnValue(), context.getLevel()));
    }
}
