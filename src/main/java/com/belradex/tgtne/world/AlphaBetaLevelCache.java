/*
 * Holds one AlphaBetaLevelGen for the whole process, keyed by the era's manifest id and the seed
 * joined with "@". A different key replaces the old generator, so switching back and forth between
 * two eras or seeds rebuilds it every time. The redstone and snow flags come from prefixes of the
 * manifest id.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

/**
 * Process-wide memo for one {@link AlphaBetaLevelGen} at a time: rebuilds when the
 * manifest id or seed changes.
 */
public final class AlphaBetaLevelCache {

    private static String cachedKey;
    private static AlphaBetaLevelGen cached;

    private AlphaBetaLevelCache() { }

    public static synchronized AlphaBetaLevelGen get(MinecraftEra era, long seed) {
        String key = era.versionManifestId() + "@" + seed;
        if (key.equals(cachedKey) && cached != null) return cached;
        cached = new AlphaBetaLevelGen(seed, hasRedstone(era), hasSnow(era));
        cachedKey = key;
        return cached;
    }

    private static boolean hasRedstone(MinecraftEra era) {
        String v = era.versionManifestId();
        if (v.equals("a1.0.4")) return true;
        // Ids starting with "a1.0.0" get no redstone; every other id gets it, for example "b1.7".
        return !v.startsWith("a1.0.0");
    }

    private static boolean hasSnow(MinecraftEra era) {
        String v = era.versionManifestId();
        // Snow is on for every "b1." id and for "a1.2" ids; other alpha ids get none.
        if (v.startsWith("b1.")) return true;
        return v.startsWith("a1.2");
    }
}
