/*
 * Applies two era-gated entity tweaks. Players in a server level whose current era has
 * FIRE_IMMUNITY report fire immunity. Entities under OLD_SWIMMING have swimming, and sprinting
 * while in water, cleared after vanilla updateSwimming. Fire immunity reads the world's current
 * era, while the swimming check goes through EraFeatures.active for the entity.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.EraFeature;
import com.belradex.tgtne.era.EraFeatures;
import com.belradex.tgtne.world.EraWorldData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Era-gated entity behaviour: player fire immunity and old swimming. */
@Mixin(Entity.class)
public class EntityMixin {
    @Inject(method = "fireImmune", at = @At("HEAD"), cancellable = true)
    private void tgtne_fireImmune(CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        // Client levels fail the ServerLevel test, so only the server copy of a player is immune,
        // and non-player entities keep the vanilla answer.
        if (self instanceof Player && self.level() instanceof ServerLevel sl
                && EraWorldData.getOrCreate(sl).getCurrentEra().has(EraFeature.FIRE_IMMUNITY)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * With old swimming active, an entity never stays in the swimming state
     * and cannot keep sprinting while in water.
     */
    @Inject(method = "updateSwimming", at = @At("TAIL"))
    private void tgtne_oldSwimming(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // Injected at TAIL, so these resets overwrite whatever vanilla updateSwimming set during
        // this tick.
        if (!EraFeatures.active(self, EraFeature.OLD_SWIMMING)) return;
        if (self.isSwimming()) self.setSwimming(false);
        // Only sprinting in water is stopped; sprinting on land is left alone.
        if (self.isSprinting() && self.isInWater()) {
            self.setSprinting(false);
        }
    }
}
