package com.belradex.tgtne.world;

import com.belradex.tgtne.TheGameThatNeverEnds;

/**
 * Process-wide memo of the most recently generated Classic-era level, so repeated
 * chunk requests for the same era and seed don't regenerate it.
 */
public final class ClassicLevelCache {

    private static String cachedKey;
    private static byte[] cachedLevel;

    private ClassicLevelCache() { }

    /** Generate or fetch the cached level for this era+seed. */
    public static synchronized byte[] get(String manifestId, long seed) {
        String key = manifestId + "@" + seed;
        // Callers share the returned array, so writes to it change the cached level seen by later
        // calls.
        if (key.equals(cachedKey) && cachedLevel != null) return cachedLevel;
        long t0 = System.currentTimeMillis();
        // Key and level are assigned only after generate returns. If generation throws, the
        // previous entry stays in place.
        cachedLevel = ClassicLevelGen.generate(manifestId, seed);
        cachedKey = key;
        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Generated Classic level for {} in {} ms",
                manifestId, System.currentTimeMillis() - t0);
        return cachedLevel;
    }

    /** Drop any cached level. */
    public static synchronized void invalidate() {
        cachedKey = null;
        cachedLevel = null;
    }
}
