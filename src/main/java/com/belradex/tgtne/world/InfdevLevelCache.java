package com.belradex.tgtne.world;

/** Shared world generator — cached by seed so every per-chunk call doesn't rebuild the noise fields. */
public final class InfdevLevelCache {

    private static long cachedSeed;
    private static InfdevLevelGen cached;

    private InfdevLevelCache() {}

    /**
     * Holds one seed at a time. Asking for another seed rebuilds and replaces the shared instance.
     */
    public static synchronized InfdevLevelGen get(long seed) {
        if (cached == null || cachedSeed != seed) {
            cached = new InfdevLevelGen(seed);
            cachedSeed = seed;
        }
        return cached;
    }
}
