package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * The era state that worldgen must see, readable from worldgen threads.
 *
 * <p>Caches {@link EraWorldData#getCurrentEra()} and the world seed in volatiles, refreshed by
 * {@link #update}, so worldgen code does not have to look up the saved data itself.
 */
public final class EraWorldgenState {

    /**
     * Volatile so worldgen threads see the latest value. It is null until update runs, and again
     * after bindServer.
     */
    private static volatile MinecraftEra currentEra = null;
    /** The world seed, refreshed alongside the era. */
    private static volatile long seed = 0L;
    private static volatile MinecraftServer server = null;

    private EraWorldgenState() {
    }

    /** Binds the running server and drops any cached era, so a stale era from a previous boot
     *  cannot steer worldgen in this one. */
    public static void bindServer(MinecraftServer s) {
        server = s;
        // Forces the next currentEra() call to reload from this server's overworld.
        currentEra = null;
    }

    /** Refreshes the cached era and seed from the given level. */
    public static void update(ServerLevel level) {
        currentEra = EraWorldData.getOrCreate(level).getCurrentEra();
        // Until the first update, seed() returns the field's initial value.
        seed = level.getSeed();
    }

    public static long seed() {
        return seed;
    }

    /**
     * The current era for a worldgen caller. When nothing is cached yet, it is pulled from the
     * overworld of the bound server; returns {@code null} when there is no server or no overworld.
     */
    public static MinecraftEra currentEra() {
        // Read once into a local, so the null check and the return see the same value.
        MinecraftEra era = currentEra;
        if (era == null) {
            var s = server;
            if (s == null) return null;
            ServerLevel overworld = s.overworld();
            if (overworld == null) return null;
            // Loads from the overworld on first use; update also refreshes the seed.
            update(overworld);
            era = currentEra;
        }
        return era;
    }
}
