package com.belradex.tgtne.world;

/**
 * Process-wide memo for the current Beta 1.8 {@link Beta18LevelGen} — rebuilt when the
 * world seed changes.
 */
public final class Beta18LevelCache {

    private static long cachedSeed;
    private static Beta18LevelGen cached;

    private Beta18LevelCache() { }

    public static synchronized Beta18LevelGen get(long seed) {
        // The null check covers the first call. cachedSeed starts at 0 and would otherwise match
        // seed 0 with nothing built.
        if (cached == null || cachedSeed != seed) {
            cached = new Beta18LevelGen(seed);
            cachedSeed = seed;
        }
        return cached;
    }
}
