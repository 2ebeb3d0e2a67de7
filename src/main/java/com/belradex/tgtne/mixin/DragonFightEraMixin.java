/*
 * Blocks two steps of the vanilla dragon fight when EraDragonFight.legacyFight reports a legacy
 * fight for the fight's level: spawning a new end gateway, and any change of respawn stage. The
 * check reads the shadowed level on every call, so it follows that level's era at that moment.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.world.EraDragonFight;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.dimension.end.DragonRespawnStage;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * In a legacy dragon fight, no end gateways are spawned and the dragon
 * respawn sequence cannot advance.
 */
@Mixin(EnderDragonFight.class)
public class DragonFightEraMixin {

    /**
     * Shadow of the fight's own level, which both injections pass to the legacy check.
     */
    @Shadow @Final private ServerLevel level;

    @Inject(method = "spawnNewGateway()V", at = @At("HEAD"), cancellable = true)
    private void tgtne_noGateways(CallbackInfo ci) {
        // Cancelling at HEAD skips the whole gateway spawn, so no gateway block is created.
        if (EraDragonFight.legacyFight(level)) ci.cancel();
    }

    @Inject(method = "setRespawnStage", at = @At("HEAD"), cancellable = true)
    private void tgtne_noCrystalRespawn(DragonRespawnStage stage, CallbackInfo ci) {
        // Every stage change is refused, so the respawn sequence stays at whatever stage it
        // already holds.
        if (EraDragonFight.legacyFight(level)) ci.cancel();
    }
}
