package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

/**
 * Biome lookup for the Infdev, Alpha and Beta terrain profiles: samples temperature and humidity
 * from the legacy climate noise and maps them to a biome path with {@link #select}.
 */
public final class LegacyBiomes {

    private static AlphaBetaClimate climate;
    /**
     * The null check forces the first build whatever seed is passed.
     */
    private static long climateSeed = Long.MIN_VALUE;

    private LegacyBiomes() {
    }

    /** True for pre-release eras with an Infdev, Alpha or Beta terrain profile. */
    public static boolean appliesTo(MinecraftEra era) {
        return era != null && EraTerrain.isPreRelease(era)
                && switch (EraTerrain.profileOf(era)) {
                    case INFDEV, ALPHA, BETA -> true;
                    default -> false;
                };
    }

    /**
     * Synchronized so concurrent callers cannot build or swap the cached climate mid-check. Only
     * one seed is held; a new seed rebuilds it.
     */
    private static synchronized AlphaBetaClimate climate(long seed) {
        if (climate == null || climateSeed != seed) {
            climate = new AlphaBetaClimate(seed);
            climateSeed = seed;
        }
        return climate;
    }

    /** Samples the climate at a single x/z and returns the matching biome path. */
    public static String biomeAt(long seed, int blockX, int blockZ) {
        double[][] sampled = climate(seed).sample(blockX, blockZ, 1, 1);
        // For the single sample, row 0 holds temperature and row 1 humidity.
        float temperature = (float) sampled[0][0];
        float humidity = (float) sampled[1][0];
        return select(temperature, humidity);
    }

    static String select(float temperature, float humidity) {
        // Humidity is scaled by temperature before any threshold: t 0.6 and h 0.5 give 0.3, which
        // ends in plains.
        humidity *= temperature;
        // The tests run in order and the first match wins, so reordering them changes biomes.
        if (temperature < 0.1F) {
            return "snowy_plains";
        } else if (humidity < 0.2F) {
            if (temperature < 0.5F) {
                return "snowy_plains";
            } else {
                return temperature < 0.95F ? "savanna" : "desert";
            }
        } else if (humidity > 0.5F && temperature < 0.7F) {
            return "swamp";
        } else if (temperature < 0.5F) {
            return "taiga";
        } else if (temperature < 0.97F) {
            return humidity < 0.35F ? "plains" : "forest";
        } else if (humidity < 0.45F) {
            return "plains";
        } else {
            return humidity < 0.9F ? "forest" : "jungle";
        }
    }

}
