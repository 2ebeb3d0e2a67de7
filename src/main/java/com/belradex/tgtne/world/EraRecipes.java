package com.belradex.tgtne.world;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.MinecraftEra;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * Gates crafting by era. recipes.txt holds, per item, a bit mask over the
 * data-pack eras listed in its "#eras=" line. Eras before the first of those
 * use legacy_recipes.txt: per version, the set of items its hardcoded
 * recipes produce.
 */
public final class EraRecipes {

	private EraRecipes() {
	}

	/* A legacy set only gates once it contains all of these. */
	private static final String[] SENTINELS = { "crafting_table", "oak_planks", "furnace" };

	private static final List<String> DATA_ERAS = new ArrayList<>();
	private static final Map<String, String> MASKS = new HashMap<>();
	private static int firstDataIndex = Integer.MAX_VALUE; /* index of the earliest data-pack-recipe era */
	private static final Map<String, Set<String>> LEGACY;

	static {
		try (InputStream in = EraRecipes.class.getResourceAsStream("/assets/the-game-that-never-ends/recipes.txt")) {
			if (in != null) {
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = r.readLine()) != null) {
					line = line.strip();
					if (line.isEmpty()) continue;
					if (line.startsWith("#eras=")) {
						// This check must stay before the generic "#" skip below, or the era list
						// would be dropped as a comment. substring(6) removes the "#eras=" prefix.
						for (String era : line.substring(6).split(",")) if (!era.isEmpty()) DATA_ERAS.add(era);
						continue;
					}
					if (line.startsWith("#")) continue;
					int bar = line.indexOf('|');
					if (bar > 0) MASKS.put(line.substring(0, bar), line.substring(bar + 1));
				}
			}
		} catch (Exception e) {
			TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Could not read recipes.txt: {}", e.getMessage());
		}
		// With no "#eras=" line, firstDataIndex stays Integer.MAX_VALUE and every era takes the
		// legacy branch in craftable.
		if (!DATA_ERAS.isEmpty()) firstDataIndex = EraTimeline.indexOfManifest(DATA_ERAS.get(0));
		TheGameThatNeverEnds.LOGGER.info("[TGTNE] Recipe era table: {} items across {} data eras",
			MASKS.size(), DATA_ERAS.size());
		LEGACY = new HashMap<>();
		try (InputStream in = EraRecipes.class.getResourceAsStream("/assets/the-game-that-never-ends/legacy_recipes.txt")) {
			if (in != null) {
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = r.readLine()) != null) {
					line = line.strip();
					if (line.isEmpty() || line.startsWith("#")) continue;
					int bar = line.indexOf('|');
					if (bar <= 0) continue;
					Set<String> items = new HashSet<>(
						Arrays.asList(line.substring(bar + 1).split(",")));
					LEGACY.put(line.substring(0, bar), items);
				}
			}
		} catch (Exception e) {
			TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Could not read legacy_recipes.txt: {}", e.getMessage());
		}
		int gating = 0;
		for (Set<String> set : LEGACY.values()) if (isComplete(set)) gating++;
		TheGameThatNeverEnds.LOGGER.info("[TGTNE] Hardcoded recipe sets read from {} jars, {} complete enough to gate", LEGACY.size(), gating);
	}

	public static void load() { /* classload primes */ }

	private static boolean isComplete(Set<String> items) {
		for (String s : SENTINELS) if (!items.contains(s)) return false;
		return true;
	}

	/** True if the item could be crafted in the era. Before the data-pack eras an
	 *  item counts if it is in the era's legacy set or in that of any earlier era;
	 *  a missing or incomplete legacy set gates nothing. */
	public static boolean craftable(MinecraftEra era, Item item) {
		// An empty MASKS turns off all gating, including the legacy branch.
		if (era == null || item == null || MASKS.isEmpty()) return true;
		int eraIndex = EraTimeline.indexOf(era);
		String path = BuiltInRegistries.ITEM.getKey(item).getPath();
		if (eraIndex < firstDataIndex) {
			Set<String> legacy = LEGACY.get(era.versionManifestId());
			if (legacy == null || !isComplete(legacy)) return true; /* no/incomplete record: gate nothing */
			if (legacy.contains(path)) return true;
			// Earlier sets are not checked with isComplete, so even an incomplete earlier set can
			// make an item craftable.
			for (Map.Entry<String, Set<String>> other : LEGACY.entrySet()) {
				if (EraTimeline.indexOfManifest(other.getKey()) < eraIndex && other.getValue().contains(path))
					return true;
			}
			return false;
		}
		String mask = MASKS.get(path);
		if (mask == null) return true;
		int column = columnFor(eraIndex);
		// A mask shorter than the column count allows the item in the uncovered eras.
		if (column < 0 || column >= mask.length()) return true;
		// Example: with four data eras and mask "0011", an era between the third and fourth uses
		// column 2, so the item is craftable.
		return mask.charAt(column) == '1';
	}

	/** The data-pack column active at the era: the latest data era at or before it. */
	private static int columnFor(int eraIndex) {
		// There is no break, so the last data era at or before eraIndex wins. This relies on
		// DATA_ERAS being in timeline order.
		int best = -1;
		for (int i = 0; i < DATA_ERAS.size(); i++) {
			int idx = EraTimeline.indexOfManifest(DATA_ERAS.get(i));
			if (idx <= eraIndex) best = i;
		}
		return best;
	}
}
