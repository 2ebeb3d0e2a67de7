/*
 * Each of the four averaged color lookups is checked at its head against EraTint, and when the
 * check holds the lookup ends there without sampling any biome. Grass and water each have their
 * own check, while foliage and dry foliage share foliageUntinted, so both leaf tints switch off
 * together. When a check is false, nothing is set and the vanilla averaging runs as normal. As
 * ARGB, -1 is 0xFFFFFFFF, so callers get full white at full alpha.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.EraTint;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Returns untinted white (-1) from the averaged biome-color queries at positions where
 * {@link EraTint} reports the tint as disabled.
 */
@Mixin(BiomeColors.class)
public class BiomeColorsMixin {

    /**
     * Setting a return value on a cancellable HEAD injection skips the rest of the method.
     */
    @Inject(method = "getAverageGrassColor", at = @At("HEAD"), cancellable = true)
    private static void tgtne_flatGrassColor(BlockAndTintGetter level, BlockPos pos,
                                             CallbackInfoReturnable<Integer> cir) {
        if (EraTint.untinted(pos)) {
            cir.setReturnValue(-1);
        }
    }

    @Inject(method = "getAverageFoliageColor", at = @At("HEAD"), cancellable = true)
    private static void tgtne_flatFoliageColor(BlockAndTintGetter level, BlockPos pos,
                                               CallbackInfoReturnable<Integer> cir) {
        if (EraTint.foliageUntinted(pos)) {
            cir.setReturnValue(-1);
        }
    }

    /**
     * Reuses the foliage check rather than a separate dry-foliage one.
     */
    @Inject(method = "getAverageDryFoliageColor", at = @At("HEAD"), cancellable = true)
    private static void tgtne_flatDryFoliageColor(BlockAndTintGetter level, BlockPos pos,
                                                  CallbackInfoReturnable<Integer> cir) {
        if (EraTint.foliageUntinted(pos)) {
            cir.setReturnValue(-1);
        }
    }

    @Inject(method = "getAverageWaterColor", at = @At("HEAD"), cancellable = true)
    private static void tgtne_flatWaterColor(BlockAndTintGetter level, BlockPos pos,
                                             CallbackInfoReturnable<Integer> cir) {
        // Water has its own check, independent of the grass and foliage checks.
        if (EraTint.waterUntinted(pos)) {
            cir.setReturnValue(-1);
        }
    }
}
