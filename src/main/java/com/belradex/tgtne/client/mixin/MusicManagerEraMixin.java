package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.era.EraSoundCache;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraSounds;

import net.minecraft.client.sounds.MusicManager;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;
import net.minecraft.sounds.SoundEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Era music tracks.
 *
 * Eras without music stay silent; while the era's music is not ready, playback
 * waits. A track that is not allowed in the era is replaced by the generic game
 * music (checked by path), or skipped when that is not allowed either.
 */
@Mixin(MusicManager.class)
public abstract class MusicManagerEraMixin {
	/**
	 * Countdown in ticks before the next track. This mixin only ever raises it, through Math.max.
	 */
	@Shadow
	private int nextSongDelay;

	/**
	 * Set around the nested startPlaying(GAME) below, so that call skips these checks instead of
	 * being handled again.
	 */
	@Unique
	private static boolean tgtne_reentry;
	/**
	 * These counters only throttle logging: the 1st, 21st, 41st and later events are logged.
	 */
	@Unique
	private static int tgtne_substituted;
	@Unique
	private static int tgtne_silenced;
	@Unique
	private static int tgtne_waited;

	@Inject(method = "startPlaying", at = @At("HEAD"), cancellable = true)
	private void tgtne_eraMusic(Music music, CallbackInfo ci) {
		if (music == null || tgtne_reentry) return;
		MinecraftEra era = ClientEraState.getCurrent();
		if (era == null) return;

		// eras that shipped no music stay silent
		if (EraSounds.noMusicEra(era)) {
			// 1200 ticks is one minute at 20 ticks per second.
			nextSongDelay = Math.max(nextSongDelay, 1200);
			ci.cancel();
			tgtne_silenced++;
			if (tgtne_silenced % 20 == 1) {
				TheGameThatNeverEnds.LOGGER.info(
						"[TGTNE] Era music: {} silenced, {} shipped no music at all",
						tgtne_silenced, era.versionManifestId());
			}
			return;
		}
		// wait until the era's music is ready instead of substituting it
		if (!EraSoundCache.musicReady(era)) {
			// Retries after 100 ticks, five seconds, until the era's music is ready.
			nextSongDelay = Math.max(nextSongDelay, 100);
			ci.cancel();
			tgtne_waited++;
			if (tgtne_waited % 20 == 1) {
				TheGameThatNeverEnds.LOGGER.info(
						"[TGTNE] Era music: {} deferred, {} still downloading", tgtne_waited,
						era.versionManifestId());
			}
			return;
		}
		String key = music.sound().value().location().getPath();
		if (EraSounds.allowed(era, key)) return;

		// not allowed in this era: substitute the generic game music by path, or stay silent
		ci.cancel();
		String substitute = Musics.GAME.sound().value().location().getPath();
		if (!EraSounds.allowed(era, substitute)) {
			// The gap is at least 100 ticks, or the track's own minDelay when that is longer.
			int gap = Math.max(100, music.minDelay());
			nextSongDelay = Math.max(nextSongDelay, gap);
			tgtne_silenced++;
			if (tgtne_silenced % 20 == 1) {
				TheGameThatNeverEnds.LOGGER.info(
						"[TGTNE] Era music: {} silenced, no era-legal track, next attempt in {} ticks (last: {} in {})",
						tgtne_silenced, nextSongDelay, key, era.versionManifestId());
			}
			return;
		}

		// The finally block clears the flag even if startPlaying throws, so later calls are not
		// skipped forever.
		tgtne_reentry = true;
		try {
			((MusicManager) (Object) this).startPlaying(Musics.GAME);
		} finally {
			tgtne_reentry = false;
		}
		tgtne_substituted++;
		if (tgtne_substituted % 20 == 1) {
			TheGameThatNeverEnds.LOGGER.info(
					"[TGTNE] Era music: {} substituted (last: {} -> {} in {})", tgtne_substituted,
					key, substitute, era.versionManifestId());
		}
	}
}
