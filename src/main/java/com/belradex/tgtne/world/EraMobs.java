/*
 * Answers which mob ids exist in a given era. It treats the insertion-ordered table of per-version
 * additions as a timeline and takes the union of every entry from the start up to the era's
 * manifest id. allowedFor walks that table once per id and stores the frozen result in a cache, so
 * later calls for the same era return the same shared set. Making allowedFor synchronized lets
 * several threads read and fill the plain HashMap cache.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Which mobs exist in which era.
 *
 * <p>
 * Each entry is a version and the mobs it added, in timeline order. An
 * entry may have no additions of its own.
 */
public final class EraMobs {
	private EraMobs() {
	}

	/** Mobs each version added, keyed by manifest id, in timeline order. */
	private static final LinkedHashMap<String, String[]> ADDED = new LinkedHashMap<>();
	static {
		// Versions with empty arrays still matter. Being present lets allowedFor return a set for
		// them rather than null, and their position fixes where the cumulative walk stops.
		// Insertion order is the timeline, so a new version must be put after the one it follows.
		ADDED.put("rd-132211", new String[] {});
		ADDED.put("c0.0.11a", new String[] {});
		ADDED.put("c0.0.13a", new String[] {});
		ADDED.put("c0.30_01c", new String[] { "creeper", "pig", "sheep", "skeleton", "spider", "zombie" });
		ADDED.put("inf-20100618", new String[] {});
		ADDED.put("a1.0.4", new String[] {});
		ADDED.put("a1.0.15", new String[] { "chicken", "cow", "slime" });
		ADDED.put("a1.1.0", new String[] {});
		ADDED.put("a1.2.0", new String[] { "ghast", "zombified_piglin" });
		ADDED.put("a1.2.6", new String[] {});
		ADDED.put("b1.0", new String[] {});
		ADDED.put("b1.2_02", new String[] { "squid" });
		ADDED.put("b1.3b", new String[] {});
		ADDED.put("b1.4", new String[] { "wolf" });
		ADDED.put("b1.5_01", new String[] {});
		ADDED.put("b1.6.6", new String[] {});
		ADDED.put("b1.7.3", new String[] {});
		ADDED.put("b1.8.1", new String[] { "cave_spider", "enderman", "silverfish" });
		ADDED.put("1.0", new String[] { "blaze", "magma_cube", "mooshroom", "snow_golem", "villager", "ender_dragon" });
		ADDED.put("1.1", new String[] {});
		ADDED.put("1.2.5", new String[] { "ocelot", "iron_golem" });
		ADDED.put("1.3.2", new String[] {});
		ADDED.put("1.4.7", new String[] { "zombie_villager", "wither", "wither_skeleton", "bat", "witch" });
		ADDED.put("1.5.2", new String[] {});
		ADDED.put("1.6.4", new String[] { "horse", "donkey", "mule", "skeleton_horse", "zombie_horse" });
		ADDED.put("1.7.10", new String[] {});
		ADDED.put("1.8.9", new String[] { "endermite", "guardian", "elder_guardian", "rabbit" });
		ADDED.put("1.9.4", new String[] { "shulker" });
		ADDED.put("1.10.2", new String[] { "husk", "polar_bear", "stray" });
		ADDED.put("1.11.2", new String[] { "llama", "vindicator", "evoker", "vex" });
		ADDED.put("1.12.2", new String[] { "parrot", "illusioner" });
		ADDED.put("1.13.2",
			new String[] { "phantom", "turtle", "cod", "salmon", "pufferfish", "tropical_fish", "drowned", "dolphin" });
		ADDED.put("1.14.4", new String[] { "panda", "pillager", "ravager", "cat", "trader_llama", "wandering_trader", "fox" });
		ADDED.put("1.15.2", new String[] { "bee" });
		ADDED.put("1.16.5", new String[] { "hoglin", "piglin", "strider", "zoglin", "piglin_brute" });
		ADDED.put("1.17.1", new String[] { "axolotl", "glow_squid", "goat" });
		ADDED.put("1.18.2", new String[] {});
		ADDED.put("1.19.3", new String[] { "frog", "tadpole", "warden", "allay", "camel" });
		ADDED.put("1.19.4", new String[] { "sniffer" });
		ADDED.put("1.20.1", new String[] {});
		ADDED.put("1.20.6", new String[] { "breeze", "armadillo", "bogged" });
		ADDED.put("1.21.1", new String[] {});
		ADDED.put("1.21.2", new String[] { "creaking" });
		ADDED.put("1.21.4", new String[] {});
		ADDED.put("1.21.5", new String[] {});
		ADDED.put("1.21.6", new String[] { "happy_ghast" });
		ADDED.put("1.21.8", new String[] {});
		ADDED.put("1.21.9", new String[] { "copper_golem" });
		ADDED.put("1.21.10", new String[] {});
		ADDED.put("1.21.11", new String[] { "nautilus", "zombie_nautilus", "camel_husk", "parched" });
		ADDED.put("26.1", new String[] {});
		ADDED.put("26.1.1", new String[] {});
		ADDED.put("26.1.2", new String[] {});
	}

	/* CUMULATIVE: an era's mob set is the union of every addition up to and
	 * including it. */

	private static final Map<String, Set<String>> CACHE = new HashMap<>();

	/**
	 * Mob ids available in the era, or null if the era is null or not in the table.
	 */
	public static synchronized Set<String> allowedFor(MinecraftEra era) {
		if (era == null) return null;
		String target = era.versionManifestId();
		/* memoised per manifest id */
		Set<String> cached = CACHE.get(target);
		if (cached != null) return cached;
		if (!ADDED.containsKey(target)) return null;
		// A HashSet, so a mob listed under two versions appears once.
		Set<String> allowed = new HashSet<>();
		for (Map.Entry<String, String[]> e : ADDED.entrySet()) {
			Collections.addAll(allowed, e.getValue());
			// The break comes after adding, so the target's own additions are included. For 1.0
			// the walk gathers 6 + 3 + 2 + 1 + 1 + 3 + 6 = 22 mobs. For rd-132211 it stops at once
			// with an empty set.
			if (e.getKey().equals(target)) break;
		}
		// Wrapped unmodifiable because the cache hands the same instance to every caller.
		Set<String> result = Collections.unmodifiableSet(allowed);
		CACHE.put(target, result);
		return result;
	}

}
