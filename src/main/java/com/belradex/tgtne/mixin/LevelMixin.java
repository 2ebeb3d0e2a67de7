/*
 * Pins the overworld clock reading to noon whenever ALWAYS_DAY is active for this level. Callers
 * of getOverworldClockTime then see a fixed 6000, and the stored time itself is never changed.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.EraFeature;
import com.belradex.tgtne.era.EraFeatures;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * In eras with {@link EraFeature#ALWAYS_DAY}, the overworld clock reads noon ({@code 6000}).
 */
@Mixin(Level.class)
public class LevelMixin {
    private static final long NOON = 6000L; // 6000 = noon

    @Inject(method = "getOverworldClockTime", at = @At("HEAD"), cancellable = true)
    private void tgtne_alwaysDay(CallbackInfoReturnable<Long> cir) {
        Level self = (Level)(Object) this;
        // When the feature is off, vanilla's own clock value is returned unchanged.
        if (EraFeatures.active(self, EraFeature.ALWAYS_DAY)) {
            cir.setReturnValue(NOON);
        }
    }
}
