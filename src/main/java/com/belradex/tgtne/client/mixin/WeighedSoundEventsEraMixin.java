package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraMusicTracks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.client.sounds.Weighted;
import net.minecraft.util.RandomSource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Confines background music to the selected era's track list.
 *
 * <p>When a music event picks a track that did not exist in the selected era,
 * the pick is re-rolled with the same weighting among the candidates that are
 * allowed in that era.
 *
 * <p>If no candidate of the event is allowed in the era, the event plays
 * nothing (silent).
 */
@Mixin(WeighedSoundEvents.class)
public class WeighedSoundEventsEraMixin {

    @Shadow @Final private List<Weighted<Sound>> list;

    /**
     * Counted across every event instance; used only to throttle logging.
     */
    @Unique private static int tgtne_rerolled;
    @Unique private static int tgtne_noLegalTrack;

    /**
     * Runs after vanilla has already made its weighted pick. Only a "music/" pick outside the era
     * is replaced; every other result passes through unchanged.
     */
    @Inject(method = "getSound", at = @At("RETURN"), cancellable = true)
    private void tgtne_eraTrack(RandomSource random, CallbackInfoReturnable<Sound> cir) {
        Sound picked = cir.getReturnValue();
        // EMPTY_SOUND means vanilla chose silence, so there is nothing to re-roll.
        if (picked == null || picked == SoundManager.EMPTY_SOUND) {
            return;
        }
        MinecraftEra era = ClientEraState.getCurrent();
        if (era == null) {
            return;
        }
        String path = picked.getLocation().getPath();
        // Other sound paths are returned as picked, even when they belong to the same event.
        if (!path.startsWith("music/")) {
            return;
        }
        if (EraMusicTracks.allowed(era, path)) {
            return;
        }

        int total = 0;
        List<Weighted<Sound>> inEra = new ArrayList<>();
        for (Weighted<Sound> candidate : this.list) {
            // Nested events are kept as they are; only direct sounds are filtered.
            if (candidate instanceof Sound sound && !EraMusicTracks.allowed(era, sound.getLocation().getPath())) {
                continue;
            }
            inEra.add(candidate);
            // The weights of the kept candidates form the range of the draw below.
            total += candidate.getWeight();
        }
        // A total of zero must stop here: random.nextInt(0) would throw.
        if (inEra.isEmpty() || total == 0) {
            // Whole rotation is out of era: play nothing.
            tgtne_noLegalTrack++;
            // Logs the 1st, 21st, 41st and so on of these events.
            if (tgtne_noLegalTrack % 20 == 1) {
                TheGameThatNeverEnds.LOGGER.info(
                    "[TGTNE] Era music: no track this event offers existed in {} (wanted {})",
                    era.versionManifestId(), path);
            }
            cir.setReturnValue(SoundManager.EMPTY_SOUND);
            return;
        }

        // Weighted draw restricted to the in-era candidates.
        int roll = random.nextInt(total);
        for (Weighted<Sound> candidate : inEra) {
            roll -= candidate.getWeight();
            if (roll < 0) {
                // A nested event resolves through its own getSound, so its result is not
                // era-checked here.
                Sound replacement = candidate.getSound(random);
                tgtne_rerolled++;
                // Log only every tenth re-roll.
                if (tgtne_rerolled % 10 == 1) {
                    TheGameThatNeverEnds.LOGGER.info(
                        "[TGTNE] Era music: {} re-rolled, {} is not in {} -> {}",
                        tgtne_rerolled, path, era.versionManifestId(),
                        replacement.getLocation().getPath());
                }
                cir.setReturnValue(replacement);
                return;
            }
        }
    }
}
