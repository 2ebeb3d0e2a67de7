package com.belradex.tgtne.mixin;

import com.belradex.tgtne.world.EraDragonFight;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Restricts the dragon's phases in a legacy fight, via
 * {@link EnderDragonPhaseManager}'s {@code setPhase}.
 */
@Mixin(EnderDragonPhaseManager.class)
public class DragonPhaseEraMixin {

    @Shadow @Final private EnderDragon dragon;

    /**
     * Allowed in legacy fights: HOLDING_PATTERN, CHARGING_PLAYER and DYING.
     * Every other phase change is refused.
     */
    @Inject(method = "setPhase", at = @At("HEAD"), cancellable = true)
    private void tgtne_lockLegacyPhase(EnderDragonPhase<?> next, CallbackInfo ci) {
        // dragon may not be assigned yet
        if (this.dragon == null) return;
        // Outside a legacy fight, every phase change goes through.
        if (!EraDragonFight.legacyFight(this.dragon)) return;
        // DYING stays allowed so a legacy dragon can still enter its death phase.
        if (next == EnderDragonPhase.HOLDING_PATTERN
                || next == EnderDragonPhase.CHARGING_PLAYER
                || next == EnderDragonPhase.DYING) return;
        // A refused change leaves the current phase in place.
        ci.cancel();
    }
}
