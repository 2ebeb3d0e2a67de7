/*
 * The injection sits on every Level, but only client levels are affected; server levels reach the
 * original method untouched. The era's feature set is read again on each call.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.era.EraFeature;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pins the overworld clock of a {@link ClientLevel} to noon while the current client era has
 * {@link EraFeature#ALWAYS_DAY}.
 */
@Mixin(Level.class)
public class ClientLevelTimeMixin {

    /**
     * 6000 ticks into the 24000-tick day is when the sun is highest.
     */
    private static final long NOON = 6_000L;

    @Inject(method = "getOverworldClockTime", at = @At("HEAD"), cancellable = true)
    private void tgtne_clientAlwaysDay(CallbackInfoReturnable<Long> cir) {
        // this is typed as the mixin class, so it is cast to Object before the instanceof test; at
        // runtime it is the Level.
        if ((Object) this instanceof ClientLevel
                && ClientEraState.getCurrent().has(EraFeature.ALWAYS_DAY)) {
            cir.setReturnValue(NOON);
        }
    }
}
