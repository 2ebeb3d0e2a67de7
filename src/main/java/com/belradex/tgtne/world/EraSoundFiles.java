/*
 * Indexes sound_files.txt by era. Each row names a sound path, the comma-separated manifest ids it
 * belongs to, a SHA-1 string and a size, and the same Entry is stored under that path in every
 * listed era's map. The static initializer fills the index once. After that the lookup methods
 * only read it, keyed either by an era's manifest id or by a raw id.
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

public final class EraSoundFiles {
	private EraSoundFiles() {
	}

	public record Entry(String sha1, int size) {
	}

	private static final Map<String, Map<String, Entry>> BY_ERA = new HashMap<>();
	/**
	 * Counts accepted rows, not per-era entries, so a row listed for three eras adds one.
	 */
	private static int rows;

	static {
		try (InputStream in = EraSoundFiles.class.getResourceAsStream(
			"/assets/the-game-that-never-ends/sound_files.txt")) {
			if (in != null) {
				BufferedReader r =
					new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = r.readLine()) != null) {
					line = line.strip();
					if (line.isEmpty() || line.startsWith("#")) continue;
					String[] parts = line.split("\\|");
					// String.split drops trailing empty fields, so a row with an empty size or a
					// missing field yields fewer than four parts and is skipped.
					if (parts.length != 4) continue;
					Entry entry = new Entry(parts[2], parseSize(parts[3]));
					for (String era : parts[1].split(",")) {
						if (!era.isEmpty()) BY_ERA.computeIfAbsent(era,
							k -> new HashMap<>()).put(parts[0], entry);
					}
					rows++;
				}
			}
		} catch (Exception e) {
			TheGameThatNeverEnds.LOGGER.warn(
				"[TGTNE] Could not read sound_files.txt: {}", e.getMessage());
		}
		TheGameThatNeverEnds.LOGGER.info(
			"[TGTNE] Sound file table: {} rows over {} eras", rows, BY_ERA.size());
	}

	private static int parseSize(String raw) {
		try {
			return Integer.parseInt(raw);
		} catch (NumberFormatException e) {
			// A non-numeric size becomes 0 rather than dropping the row.
			return 0;
		}
	}

	public static void load() {
	}

	public static Entry lookup(MinecraftEra era, String soundPath) {
		if (era == null || soundPath == null) return null;
		Map<String, Entry> forEra = BY_ERA.get(era.versionManifestId());
		return forEra == null ? null : forEra.get(soundPath);
	}

	public static Entry lookupById(String manifestId, String soundPath) {
		if (manifestId == null || soundPath == null) return null;
		Map<String, Entry> forEra = BY_ERA.get(manifestId);
		return forEra == null ? null : forEra.get(soundPath);
	}

	public static boolean hasAny(MinecraftEra era) {
		return era != null && BY_ERA.containsKey(era.versionManifestId());
	}

	public static Map<String, Entry> rowsFor(MinecraftEra era) {
		if (era == null) return Map.of();
		Map<String, Entry> forEra = BY_ERA.get(era.versionManifestId());
		// The era's stored map is returned as is. An unknown era gets an immutable empty map.
		return forEra == null ? Map.of() : forEra;
	}
}
