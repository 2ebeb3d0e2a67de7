package com.belradex.tgtne.world;

import java.util.Random;

/**
 * The Classic level: one finite 256 x 256 x 64 level of legacy block codes (the ids
 * {@link AlphaBetaLevelGen} names), y-major at {@code (y * 256 + z) * 256 + x}, which
 * {@link EraColumns} tiles across the world. Land rolls around the water line at half the depth,
 * with sand where beaches meet the water, bedrock at the bottom and water filling the low ground.
 */
public final class ClassicLevelGen {

    private static final int SIZE = 256;
    private static final int DEPTH = 64;
    /** Water fills the open y below this. */
    public static final int WATER_LEVEL = DEPTH / 2;
    /** The first Classic version whose levels hold water. */
    private static final String WATER_FROM = "c0.0.13a";

    private ClassicLevelGen() {
    }

    /** The level for a Classic version and seed: the same id and seed always give the same level. */
    public static byte[] generate(String manifestId, long seed) {
        boolean water = EraTimeline.availableAtIndex(WATER_FROM, EraTimeline.indexOfManifest(manifestId));
        Random random = new Random(seed);
        // Broad swells, rougher hills that only ever raise the land, and the beach pattern.
        double[] swells = new LegacyNoise.Octaves(random, 6).sample2d(null, 0, 0, SIZE, SIZE, 1.0 / 4, 1.0 / 4);
        double[] hills = new LegacyNoise.Octaves(random, 4).sample2d(null, 0, 0, SIZE, SIZE, 1.0 / 6, 1.0 / 6);
        double[] beaches = new LegacyNoise.Octaves(random, 3).sample2d(null, 0, 0, SIZE, SIZE, 1.0 / 8, 1.0 / 8);

        byte[] level = new byte[SIZE * SIZE * DEPTH];
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                // The noise arrays are x-major.
                int n = x * SIZE + z;
                int top = WATER_LEVEL + (int) (swells[n] * 0.6 + Math.max(0.0, hills[n]) * 1.5);
                top = Math.max(1, Math.min(DEPTH - 2, top));
                boolean beach = beaches[n] > 0.0 && top <= WATER_LEVEL + 1;
                int dirtDepth = 3 + random.nextInt(2);
                byte surface = beach ? AlphaBetaLevelGen.SAND
                        : top < WATER_LEVEL ? AlphaBetaLevelGen.DIRT : AlphaBetaLevelGen.GRASS;
                byte filler = beach ? AlphaBetaLevelGen.SAND : AlphaBetaLevelGen.DIRT;
                for (int y = 0; y < DEPTH; y++) {
                    byte block;
                    if (y == 0) block = AlphaBetaLevelGen.BEDROCK;
                    else if (y < top - dirtDepth) block = AlphaBetaLevelGen.STONE;
                    else if (y < top) block = filler;
                    else if (y == top) block = surface;
                    else if (y < WATER_LEVEL && water) block = AlphaBetaLevelGen.WATER;
                    else block = AlphaBetaLevelGen.AIR;
                    level[(y * SIZE + z) * SIZE + x] = block;
                }
            }
        }
        return level;
    }
}
