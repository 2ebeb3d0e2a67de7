/*
 * Decides whether a sound event may play in an era using two tables. sound_eras.txt gives the
 * version that added each event, and sound_events_era.txt gives, for events with an older
 * ancestor, the version where that ancestor appeared. Eras before 1.7.10 use the ancestor table
 * for non-music events, and later eras use the added table. EraMusicTracks supplies the count
 * behind noMusicEra.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.MinecraftEra;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class EraSounds {
	private EraSounds() {
	}

	private static final Map<String, String> ADDED = new HashMap<>();

	private static final Map<String, String> LEGACY_ANCESTOR = new HashMap<>();

	private static final String SOUNDS_JSON_FROM = "1.7.10";

	private static void read(String file, Map<String, String> into) {
		try (InputStream in = EraSounds.class.getResourceAsStream(
			"/assets/the-game-that-never-ends/" + file)) {
			if (in != null) {
				BufferedReader r =
					new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = r.readLine()) != null) {
					line = line.strip();
					if (line.isEmpty() || line.startsWith("#")) continue;
					int bar = line.indexOf('|');
					if (bar > 0) into.put(line.substring(0, bar), line.substring(bar + 1));
				}
			}
		} catch (Exception e) {
			TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Could not read {}: {}", file, e.getMessage());
		}
	}

	static {
		read("sound_eras.txt", ADDED);
		read("sound_events_era.txt", LEGACY_ANCESTOR);
		TheGameThatNeverEnds.LOGGER.info(
			"[TGTNE] Sound era table: {} events, {} with a pre-1.7 ancestor",
			ADDED.size(), LEGACY_ANCESTOR.size());
	}

	public static void load() {
	}

	private static final Set<String> SILENT_ERAS = Set.of("rd-132211", "c0.0.11a", "c0.0.13a");

	public static boolean gatedElsewhere(MinecraftEra era, String eventPath) {
		// Also true when the era is null or the ancestor table is empty, since preSoundsJson is
		// then false.
		return !preSoundsJson(era) && eventPath != null
			&& (eventPath.startsWith("block.") || eventPath.startsWith("entity."));
	}

	private static boolean musicLike(String eventPath) {
		return eventPath.startsWith("music.") || eventPath.startsWith("music_disc.")
			|| eventPath.startsWith("record.");
	}

	private static boolean preSoundsJson(MinecraftEra era) {
		// An empty ancestor table turns the pre-1.7.10 branch off, so every era falls back to the
		// added table.
		return era != null && !LEGACY_ANCESTOR.isEmpty()
			&& !EraTimeline.availableAtIndex(SOUNDS_JSON_FROM, EraTimeline.indexOf(era));
	}

	public static boolean silentEra(MinecraftEra era) {
		return era != null && SILENT_ERAS.contains(era.versionManifestId());
	}

	public static boolean noMusicEra(MinecraftEra era) {
		return era != null && EraMusicTracks.countFor(era) == 0;
	}

	public static boolean allowed(MinecraftEra era, String eventPath) {
		if (era == null || eventPath == null) return true;
		int index = EraTimeline.indexOf(era);
		if (preSoundsJson(era) && !musicLike(eventPath)) {
			String ancestor = LEGACY_ANCESTOR.get(eventPath);
			// Here an event missing from the ancestor table is refused, unlike the later branch
			// where unlisted events pass.
			return ancestor != null && EraTimeline.availableAtIndex(ancestor, index);
		}
		// Music-like events reach this line even in early eras, so they are always judged by their
		// added version.
		String addedAt = ADDED.get(eventPath);
		return addedAt == null || EraTimeline.availableAtIndex(addedAt, index);
	}
}
