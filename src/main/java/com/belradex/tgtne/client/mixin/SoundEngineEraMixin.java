/*
 * Gates each sound at the head of SoundEngine.play using the current client era. A silent era
 * mutes every sound. An allowed key plays. A key that EraSounds reports as gated elsewhere plays
 * untouched and is counted as delegated. Anything else is muted. Muted calls are cancelled with
 * NOT_STARTED. Null sounds or an unknown era pass through. Static counters feed throttled logs
 * only.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraSounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sound era gate at SoundEngine.play(SoundInstance): sounds the current era
 * does not allow are reported as NOT_STARTED, and eras without a sound engine
 * are muted entirely.
 */
@Mixin(SoundEngine.class)
public class SoundEngineEraMixin {
    /**
     * Shared by both mute paths, so silent-era mutes and disallowed-key mutes count together
     * toward the every-200 log.
     */
    @Unique private static int tgtne_muted = 0;
    @Unique private static String tgtne_lastMuted = "";
    @Unique private static int tgtne_delegated = 0;

    @Inject(method = "play", at = @At("HEAD"), cancellable = true)
    private void tgtne_gateSound(SoundInstance sound, CallbackInfoReturnable<SoundEngine.PlayResult> cir) {
        if (sound == null) return;
        MinecraftEra era = ClientEraState.getCurrent();
        if (era == null) return; // era unknown this tick: do not mask
        // Only the identifier's path is compared, so the namespace plays no part in the era
        // checks.
        String key = sound.getIdentifier().getPath();
        if (EraSounds.silentEra(era)) {
            tgtne_muted++;
            tgtne_lastMuted = key;
            // Logs at mute counts 1, 201, 401 and so on.
            if (tgtne_muted % 200 == 1) {
                TheGameThatNeverEnds.LOGGER.info("[TGTNE] Sound era gate: {} muted, era {} has no sound engine (last: {})", tgtne_muted, era.versionManifestId(), key);
            }
            cir.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
            return;
        }
        // Allowed is checked before gatedElsewhere, so an allowed key is never counted as
        // delegated.
        if (EraSounds.allowed(era, key)) return;
        // Events the block/entity gates already own are left to those gates.
        if (EraSounds.gatedElsewhere(era, key)) {
            tgtne_delegated++;
            if (tgtne_delegated % 500 == 1) {
                TheGameThatNeverEnds.LOGGER.info("[TGTNE] Sound era gate: {} block/entity events left to the block and mob gates (last: {} in era {})", tgtne_delegated, key, era.versionManifestId());
            }
            // Returning without a value lets vanilla play run for this sound.
            return;
        }
        tgtne_muted++;
        tgtne_lastMuted = key;
        if (tgtne_muted % 200 == 1) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Sound era gate: {} muted (last: {} in era {})", tgtne_muted, tgtne_lastMuted, era.versionManifestId());
        }
        cir.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
    }
}
