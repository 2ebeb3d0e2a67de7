package com.belradex.tgtne.client.era;

import com.belradex.tgtne.TheGameThatNeverEnds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads the generated texture name tables: modern texture names to era file names, legacy
 * names, atlas slot tables and the set of animated sprites.
 */
public final class LegacyTextureNames {

	private LegacyTextureNames() {
	}

	/**
	 * All tables load once, at class initialisation, in declaration order. A missing or broken
	 * file leaves its table empty rather than failing the class.
	 */
	private static final Map<String, String> MODERN_ERA = load("legacy_texture_names.txt");
	private static final Map<String, String> LEGACY_ERA = load("legacy15_texture_names.txt");
	private static final Map<String, String> LEGACY_ITEMS = load("legacy15_item_names.txt");
	/** Terrain atlas slot index -> flat file name. */
	private static final Map<Integer, String> ATLAS = loadAtlas("terrain_atlas.txt");
	/** Item atlas slot index -> flat file name. */
	private static final Map<Integer, String> ITEM_ATLAS = loadAtlas("item_atlas.txt", false);
	/**
	 * "kind/name" sprites whose old files were animation strips.
	 */
	private static final Set<String> ANIMATED = loadSet("animated_textures.txt");
	/**
	 * Era entity texture paths -> modern entity texture paths.
	 */
	private static final Map<String, String> ENTITY_PATHS = load("entity_names.txt");

	/**
	 * Per-era terrain atlas tables, loaded lazily and cached by manifest id.
	 */
	private static final Map<String, Map<Integer, String>> ERA_ATLAS = new HashMap<>();

	/**
	 * Returns null when the resource is absent. Callers check for that.
	 */
	private static InputStream open(String file) {
		return LegacyTextureNames.class.getResourceAsStream(
			"/assets/the-game-that-never-ends/" + file);
	}

	private static Map<String, String> load(String file) {
		return load(file, true);
	}

	/** Reads "key=value" lines; a missing table yields an empty map, logged only when required. */
	private static Map<String, String> load(String file, boolean warnIfMissing) {
		Map<String, String> map = new HashMap<>();
		// try-with-resources accepts a null resource and skips closing it, so the null check can
		// sit inside.
		try (InputStream in = open(file)) {
			if (in == null) {
				if (warnIfMissing) {
					TheGameThatNeverEnds.LOGGER.error("[TGTNE] Missing texture table {}", file);
				}
				return map;
			}
			BufferedReader reader = new BufferedReader(
				new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.strip();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				int eq = line.indexOf('=');
				// Skips lines with no '=' or an empty key. Only the first '=' splits, so a value
				// may contain '=' or be empty. A repeated key keeps its last value.
				if (eq <= 0) {
					continue;
				}
				map.put(line.substring(0, eq), line.substring(eq + 1));
			}
		} catch (Exception e) {
			// On a read error, entries read before the failure are kept.
			TheGameThatNeverEnds.LOGGER.error("[TGTNE] Failed reading {}: {}", file, e.getMessage());
		}
		return Collections.unmodifiableMap(map);
	}

	/** "slotIndex=file" lines -> slot index -> file. */
	private static Map<Integer, String> loadAtlas(String file) {
		return loadAtlas(file, true);
	}

	private static Map<Integer, String> loadAtlas(String file, boolean warnIfMissing) {
		Map<Integer, String> map = new HashMap<>();
		Map<String, String> raw = load(file, warnIfMissing);
		for (Map.Entry<String, String> entry : raw.entrySet()) {
			try {
				// Keys that are not integers are dropped silently.
				map.put(Integer.parseInt(entry.getKey()), entry.getValue());
			} catch (NumberFormatException ignored) {
			}
		}
		return Collections.unmodifiableMap(map);
	}

	private static Set<String> loadSet(String file) {
		Set<String> set = new HashSet<>();
		try (InputStream in = open(file)) {
			if (in == null) {
				// A missing set is not logged. Every non-blank line is an entry, including lines
				// starting with '#'.
				return set;
			}
			BufferedReader reader = new BufferedReader(
				new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.strip();
				if (!line.isEmpty()) {
					set.add(line);
				}
			}
		} catch (Exception ignored) {
		}
		return Collections.unmodifiableSet(set);
	}

	// --- Optional renames from an era sprite name to the current one ---
	private static final Map<String, String> MODERN_RENAMES = load("modern_renames.txt", false);

	/**
	 * The current sprite name for the era sprite {@code eraName}, or the name itself.
	 */
	public static String currentTextureName(String eraName) {
		// The renames file is optional. Without it this returns eraName unchanged.
		return MODERN_RENAMES.getOrDefault(eraName, eraName);
	}

	/** This era's block file stem -> modern name, or the stem itself if it is not listed. */
	public static String modernBlockName(String oldName) {
		// Block and item names share MODERN_ERA, told apart by the "block/" and "item/" prefixes.
		return MODERN_ERA.getOrDefault("block/" + oldName, oldName);
	}

	/** This era's item file stem -> modern name, or the stem itself. */
	public static String modernItemName(String oldName) {
		return MODERN_ERA.getOrDefault("item/" + oldName, oldName);
	}

	/** Era entity path -> modern path; an unmapped path comes back unchanged. */
	public static String modernEntityPath(String oldPath) {
		return ENTITY_PATHS.getOrDefault(oldPath, oldPath);
	}

	/** Block name -> legacy file stem, or null. */
	public static String legacyBlockName(String oldName) {
		// The legacy tables are keyed by bare name with no prefix. Returns null when unmapped.
		return LEGACY_ERA.get(oldName);
	}

	/**
	 * Item name -> legacy file stem, or null.
	 */
	public static String legacyItemName(String oldName) {
		return LEGACY_ITEMS.get(oldName);
	}

	/** Terrain atlas slot index -> flat file name, or null. */
	public static String atlasTile(int index) {
		return ATLAS.get(index);
	}

	/** Item atlas slot index -> flat file name, or null. */
	public static String itemAtlasTile(int index) {
		return ITEM_ATLAS.get(index);
	}

	/** Terrain slot {@code index} -> the file at that slot in the table for {@code manifestId}. */
	public static String atlasTile(String manifestId, int index) {
		return atlasTable(manifestId).get(index);
	}

	/** The terrain table for a manifest, falling back to the global terrain atlas. */
	private static synchronized Map<Integer, String> atlasTable(String manifestId) {
		Map<Integer, String> cached = ERA_ATLAS.get(manifestId);
		if (cached != null) {
			return cached;
		}
		Map<Integer, String> table = loadAtlas("atlas/" + manifestId + ".txt", false);
		if (table.isEmpty()) {
			TheGameThatNeverEnds.LOGGER.warn(
				"[TGTNE] No per-era atlas table for {}, falling back to terrain_atlas.txt", manifestId);
			table = ATLAS;
		} else {
			TheGameThatNeverEnds.LOGGER.info(
				"[TGTNE] Atlas table for {}: {} entries", manifestId, table.size());
		}
		// The fallback is cached too, so the warning is logged at most once per manifest id.
		ERA_ATLAS.put(manifestId, table);
		return table;
	}

	/** Whether the sprite is listed as an animation strip. */
	public static boolean isAnimated(String category, String modernName) {
		return ANIMATED.contains(category + "/" + modernName);
	}

	/**
	 * Counts only the block, legacy and terrain atlas tables.
	 */
	public static int tableSizes() {
		return MODERN_ERA.size() + LEGACY_ERA.size() + ATLAS.size();
	}
}
