/*
 * Keeps one NetherLevelGen per world seed in a static concurrent map, building it on the first
 * request and reusing it afterwards.
 */
package com.belradex.tgtne.world;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Shared, lazily-built {@link NetherLevelGen} per world seed. */
public final class NetherLevelCache {

    private static final Map<Long, NetherLevelGen> CACHE = new ConcurrentHashMap<>();

    private NetherLevelCache() {}

    public static NetherLevelGen get(long seed) {
        return CACHE.computeIfAbsent(seed, NetherLevelGen::new);
    }
}
