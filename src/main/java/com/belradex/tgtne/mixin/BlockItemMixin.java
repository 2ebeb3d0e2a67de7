/*
 * Refuses block placement from a block item when the level's era has the old height limit. The
 * injection runs before vanilla placement and returns FAIL, so nothing is placed and vanilla's
 * placement code never runs.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.EraFeature;
import com.belradex.tgtne.era.EraFeatures;
import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Eras with the old height limit refuse block placement at or above the era's max build height. */
@Mixin(BlockItem.class)
public class BlockItemMixin {
    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void tgtne_oldHeightLimit(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        MinecraftEra era = EraFeatures.eraOf(context.getLevel());
        if (era == null || !era.has(EraFeature.OLD_HEIGHT_LIMIT)) return;
        // The test is inclusive and uses the clicked position: with maxBuildY 128, a click at Y
        // 128 fails, while Y 127 continues to vanilla placement.
        if (context.getClickedPos().getY() >= era.maxBuildY()) cir.setReturnValue(InteractionResult.FAIL);
    }
}
