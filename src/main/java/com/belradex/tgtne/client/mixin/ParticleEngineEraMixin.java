/*
 * Cancels particle creation at the head of ParticleEngine.createParticle when EraParticles does
 * not allow the particle type's registry path in the current client era, so the caller gets null
 * instead of a particle. Null options or an unknown era let vanilla creation run unchanged. Two
 * static fields count blocked creations and keep the last blocked path, and they feed only a
 * throttled log.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraParticles;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Era particle gate: createParticle consults EraParticles.allowed() for the
 * current era and returns no particle for types the era does not allow.
 */
@Mixin(ParticleEngine.class)
public class ParticleEngineEraMixin {
    /**
     * Static, so every engine instance shares this count of blocked creations.
     */
    @Unique private static int tgtne_blocked = 0;
    @Unique private static String tgtne_lastBlocked = "";

    @Inject(method = "createParticle", at = @At("HEAD"), cancellable = true)
    private void tgtne_gateParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd, CallbackInfoReturnable<Particle> cir) {
        if (options == null) return;
        MinecraftEra era = ClientEraState.getCurrent();
        if (era == null) return; // era unknown this tick: do not mask
        // Only the path of the registry key is checked, so a type such as minecraft:flame is
        // judged by "flame" alone.
        String typePath = BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType()).getPath();
        if (EraParticles.allowed(era, typePath)) return;
        tgtne_blocked++;
        tgtne_lastBlocked = typePath;
        // Logs on the first block and then every 500th: counts 1, 501, 1001 and so on.
        if (tgtne_blocked % 500 == 1) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Era particle gate: {} blocked (last: {} in era {})", tgtne_blocked, tgtne_lastBlocked, era.versionManifestId());
        }
        // Setting the return value cancels the original method, so no particle is created and the
        // caller receives null.
        cir.setReturnValue(null);
    }
}
