package com.belradex.tgtne.world;

import java.util.Random;

/**
 * Alpha/Beta-era climate: temperature and rainfall maps built from three seeded
 * legacy simplex octave noises (temperature, rainfall and a small detail jitter).
 */
public final class AlphaBetaClimate {

    private final LegacySimplex.Octaves temperatureNoise;
    private final LegacySimplex.Octaves rainfallNoise;
    private final LegacySimplex.Octaves detailNoise;

    public AlphaBetaClimate(long seed) {
        // Each noise gets its own Random from a different seed multiple, so the three fields are
        // not correlated.
        this.temperatureNoise = new LegacySimplex.Octaves(new Random(seed *   9871L), 4);
        this.rainfallNoise    = new LegacySimplex.Octaves(new Random(seed *  39811L), 4);
        this.detailNoise      = new LegacySimplex.Octaves(new Random(seed * 543321L), 2);
    }

    /**
     * Sample the climate over a {@code sizeX × sizeZ} patch starting at world (originX, originZ).
     * Returns {@code [temperatures, rainfalls]} each shaped {@code [sizeX * sizeZ]} row-major (X outer),
     * with every value clamped to {@code [0, 1]}.
     */
    public double[][] sample(int originX, int originZ, int sizeX, int sizeZ) {
        // The temp and rain buffers are overwritten in place below and returned as the result.
        double[] temp = temperatureNoise.sample(null, originX, originZ, sizeX, sizeZ,
                0.025, 0.025, 0.25);
        double[] rain = rainfallNoise.sample(null, originX, originZ, sizeX, sizeZ,
                0.05, 0.05, 1.0 / 3.0);
        double[] det  = detailNoise.sample(null, originX, originZ, sizeX, sizeZ,
                1.0 / 4.0, 1.0 / 4.0, 0.5 / 0.85);

        // Raw noise is rescaled to [0, 1]; the detail noise adds a small jitter to both maps.
        int idx = 0;
        for (int x = 0; x < sizeX; x++) {
            for (int z = 0; z < sizeZ; z++) {
                double d = det[idx] * 1.1 + 0.5;
                double weight = 0.01;
                double inverse = 1.0 - weight;
                // Detail noise has 1% weight here. Raw temperature 0 with detail 0 gives 0.7*0.99
                // + 0.5*0.01 = 0.698.
                double t = (temp[idx] * 0.15 + 0.7) * inverse + d * weight;
                // This pushes values toward 1. The 0.698 above becomes 1 - 0.302² ≈ 0.909.
                t = 1.0 - (1.0 - t) * (1.0 - t);
                if (t < 0.0) t = 0.0;
                if (t > 1.0) t = 1.0;
                temp[idx] = t;

                // Rainfall takes only 0.2% detail, against 1% for temperature.
                double r = (rain[idx] * 0.15 + 0.5) * 0.998 + d * 0.002;
                if (r < 0.0) r = 0.0;
                if (r > 1.0) r = 1.0;
                rain[idx] = r;
                idx++;
            }
        }

        return new double[][]{ temp, rain };
    }
}
