/*
 * Builds a whole Classic level from a seed in one byte array. Three octave noise sets made from
 * one Random shape the height, the beaches and the water, and every column is filled from the
 * bottom up. Eras from the features version on then get gravel, ore and tree passes from the Alpha
 * generator, with each 16 x 16 tile copied into that generator's chunk layout and back. The same
 * Random feeds the noise setup, then the dirt depth of each column, then the feature pass, so
 * reordering any of these changes every level made from a seed.
 */
package com.belradex.tgtne.world;

import java.util.Random;

/**
 * The Classic level: one finite 256 x 256 x 64 level of legacy block codes (the ids
 * {@link AlphaBetaLevelGen} names), y-major at {@code (y * 256 + z) * 256 + x}, which
 * {@link EraColumns} tiles across the world. Land rolls around the water line at half the depth,
 * with sand where beaches meet the water, bedrock at the bottom and water filling the low ground;
 * from c0.0.14a it holds trees, ores and gravel.
 */
public final class ClassicLevelGen {

    private static final int SIZE = 256;
    private static final int DEPTH = 64;
    /** Water fills the open y below this. */
    public static final int WATER_LEVEL = DEPTH / 2;
    /** The first Classic version whose levels hold water. */
    private static final String WATER_FROM = "c0.0.13a";
    /** The first era on the timeline whose levels hold trees, ores and gravel (c0.0.14a on). */
    private static final String FEATURES_FROM = "c0.30_01c";

    private ClassicLevelGen() {
    }

    /** The level for a Classic version and seed: the same id and seed always give the same level. */
    public static byte[] generate(String manifestId, long seed) {
        // An id not on the timeline gives -1, and availableAtIndex then passes only versions that
        // are also off the timeline.
        int era = EraTimeline.indexOfManifest(manifestId);
        boolean water = EraTimeline.availableAtIndex(WATER_FROM, era);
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
                // E.g. swells 0.5 and hills -0.2 give 32 + (int) 0.3 = 32, while hills 2.0 gives
                // 32 + (int) 3.3 = 35. The clamp keeps the top between 1 and 62, leaving bedrock
                // below it and y 63 always air.
                int top = WATER_LEVEL + (int) (swells[n] * 0.6 + Math.max(0.0, hills[n]) * 1.5);
                top = Math.max(1, Math.min(DEPTH - 2, top));
                // Sand and the dirt flats below the water line go with the water.
                boolean beach = water && beaches[n] > 0.0 && top <= WATER_LEVEL + 1;
                // Drawn for every column, even in levels without water, so the later draws stay
                // aligned for every version.
                int dirtDepth = 3 + random.nextInt(2);
                byte surface = beach ? AlphaBetaLevelGen.SAND
                        : water && top < WATER_LEVEL ? AlphaBetaLevelGen.DIRT : AlphaBetaLevelGen.GRASS;
                byte filler = beach ? AlphaBetaLevelGen.SAND : AlphaBetaLevelGen.DIRT;
                // E.g. top 28, dirt depth 3, an era with water and no beach: bedrock at 0, stone
                // from 1 to 24, dirt from 25 to 27, a dirt surface at 28 because it lies below the
                // water line, water from 29 to 31, and air from 32.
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
        if (EraTimeline.availableAtIndex(FEATURES_FROM, era)) addFeatures(level, seed, random);
        return level;
    }

    /**
     * Gravel, coal, iron and gold veins and trees, by the Alpha generator's helpers on each 16 x 16
     * tile of the level in turn: its vein counts per chunk at half its heights, as the level is
     * half as deep, centred in the tile; and as many trees as its tree noise draws there, 2 to 13
     * blocks into the tile, so their leaves are never cut.
     */
    private static void addFeatures(byte[] level, long seed, Random random) {
        AlphaBetaLevelGen helpers = new AlphaBetaLevelGen(seed, false, false);
        byte[] tiles = {AlphaBetaLevelGen.GRAVEL, AlphaBetaLevelGen.COAL_ORE, AlphaBetaLevelGen.IRON_ORE,
                AlphaBetaLevelGen.GOLD_ORE};
        // These arrays run parallel to tiles and give, for gravel, coal, iron and gold, the veins
        // per chunk, the bound of the Y draw (0 up to height - 1) and the vein size.
        int[] counts = {10, 20, 20, 2}, heights = {64, 64, 32, 16}, sizes = {32, 16, 8, 8};
        for (int cx = 0; cx < SIZE / 16; cx++) {
            for (int cz = 0; cz < SIZE / 16; cz++) {
                // Sized for the helpers' full chunk height; rows at 64 and above are never copied
                // in or out.
                byte[] chunk = new byte[16 * AlphaBetaLevelGen.CHUNK_HEIGHT * 16];
                copy(level, chunk, cx, cz, true);
                for (int k = 0; k < tiles.length; k++) {
                    for (int i = 0; i < counts[k]; i++) {
                        helpers.vein(chunk, random, cx, cz, cx * 16 - 8 + random.nextInt(16),
                                random.nextInt(heights[k]), cz * 16 - 8 + random.nextInt(16), tiles[k], sizes[k]);
                    }
                }
                int trees = helpers.decorateFrom(cx, cz, cx, cz, new byte[chunk.length]);
                for (int i = 0; i < trees; i++) {
                    helpers.growTree(chunk, random, cx, cz, cx * 16 + 2 + random.nextInt(12),
                            cz * 16 + 2 + random.nextInt(12));
                }
                // Written back only after all of the tile's veins and trees are placed, so the
                // tile is edited in its own copy.
                copy(level, chunk, cx, cz, false);
            }
        }
    }

    /** Copies a tile of the level into a chunk array in the helpers' layout, or back. */
    private static void copy(byte[] level, byte[] chunk, int cx, int cz, boolean in) {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 0; y < DEPTH; y++) {
                    // E.g. tile (1, 2) with x 3, z 4 and y 10 maps level index (10 * 256 + 36) *
                    // 256 + 19 to chunk index 52 * CHUNK_HEIGHT + 10.
                    int l = (y * SIZE + cz * 16 + z) * SIZE + cx * 16 + x;
                    int c = (x * 16 + z) * AlphaBetaLevelGen.CHUNK_HEIGHT + y;
                    if (in) chunk[c] = level[l];
                    else level[l] = chunk[c];
                }
            }
        }
    }
}
