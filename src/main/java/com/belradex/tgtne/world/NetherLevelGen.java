/*
 * Generates Nether-style terrain for one chunk as a dense byte array of block codes. The
 * constructor draws seven octave noise sets from one seeded Random. generateChunk samples a coarse
 * 5x17x5 density grid, interpolates it into 16x128x16 blocks (netherrack where density is
 * positive, lava below y 32, air elsewhere), and then hands the array to buildSurface.
 * buildSurface walks each column from top to bottom, replacing the upper netherrack with soul
 * sand, gravel or lava and adding ragged bedrock layers at both ends.
 */
package com.belradex.tgtne.world;

import java.util.Random;

/**
 * Legacy-style nether terrain generator: density noise interpolated per 4x8x4 cell,
 * lava below {@link #LAVA_LEVEL}, then a surface pass with soul sand, gravel and
 * bedrock margins at the top and bottom.
 *
 * <p>Output is a dense 128-high column array per chunk ({@code x << 11 | z << 7 | y}).
 */
public final class NetherLevelGen {

    public static final int CHUNK_HEIGHT = 128;
    public static final int LAVA_LEVEL = 32;

    public static final byte AIR = 0;
    public static final byte NETHERRACK = 1;
    public static final byte LAVA = 2;
    public static final byte SOUL_SAND = 3;
    public static final byte GRAVEL = 4;
    public static final byte BEDROCK = 5;

    /** Dense column index, {@code x << 11 | z << 7 | y}. */
    public static int index(int x, int y, int z) {
        // Bits 0-6 hold y, 7-10 hold z and 11 and up hold x, so the index is valid only for x and
        // z in 0..15 and y in 0..127; for example index(1, 5, 2) = 2048 + 256 + 5 = 2309, and one
        // step in z moves the index by 128.
        return (x << 11) | (z << 7) | y;
    }

    private final long seed;
    private final LegacyNoise.Octaves minLimit;
    private final LegacyNoise.Octaves maxLimit;
    private final LegacyNoise.Octaves main;
    private final LegacyNoise.Octaves surface;
    private final LegacyNoise.Octaves surface2;
    private final LegacyNoise.Octaves scale;
    private final LegacyNoise.Octaves depth;

    /**
     * Each Octaves constructor consumes values from the shared rand, so reordering these lines
     * changes every generator's noise for the same seed.
     */
    public NetherLevelGen(long seed) {
        this.seed = seed;
        Random rand = new Random(seed);
        this.minLimit = new LegacyNoise.Octaves(rand, 16);
        this.maxLimit = new LegacyNoise.Octaves(rand, 16);
        this.main = new LegacyNoise.Octaves(rand, 8);
        this.surface = new LegacyNoise.Octaves(rand, 4);
        this.surface2 = new LegacyNoise.Octaves(rand, 4);
        this.scale = new LegacyNoise.Octaves(rand, 10);
        this.depth = new LegacyNoise.Octaves(rand, 16);
    }

    public byte[] generateChunk(int cx, int cz) {
        // Java zero-fills the 32768 bytes, so every cell starts as AIR (0).
        byte[] blocks = new byte[16 * CHUNK_HEIGHT * 16];

        // The grid has 5 x 5 corner columns of 17 samples, giving 4 cells of 4 blocks across and
        // 16 cells of 8 blocks up (128); cx * 4 places the grid in cell units.
        double[] density = buildDensity(cx * 4, 0, cz * 4, 5, 17, 5);

        for (int px = 0; px < 4; px++) {
            for (int pz = 0; pz < 4; pz++) {
                for (int py = 0; py < 16; py++) {
                    double step = 0.125;
                    // The flat index (x * 5 + z) * 17 + y matches the x, then z, then y order in
                    // which buildDensity writes its samples.
                    double d0 = density[(px * 5 + pz) * 17 + py];
                    double d1 = density[(px * 5 + pz + 1) * 17 + py];
                    double d2 = density[((px + 1) * 5 + pz) * 17 + py];
                    double d3 = density[((px + 1) * 5 + pz + 1) * 17 + py];
                    // The cell is 8 blocks tall, so step 0.125 turns each corner's difference from
                    // the sample above into a per-block vertical increment.
                    double d4 = (density[(px * 5 + pz) * 17 + py + 1] - d0) * step;
                    double d5 = (density[(px * 5 + pz + 1) * 17 + py + 1] - d1) * step;
                    double d6 = (density[((px + 1) * 5 + pz) * 17 + py + 1] - d2) * step;
                    double d7 = (density[((px + 1) * 5 + pz + 1) * 17 + py + 1] - d3) * step;

                    for (int py2 = 0; py2 < 8; py2++) {
                        double progx1 = 0.25;
                        double dd0 = d0;
                        double dd1 = d1;
                        // Along x the cell is 4 blocks wide, hence the factor 0.25; dd0 follows
                        // the z = pz edge and dd1 the z = pz + 1 edge.
                        double dd2 = (d2 - d0) * progx1;
                        double dd3 = (d3 - d1) * progx1;

                        for (int px2 = 0; px2 < 4; px2++) {
                            // The index starts at the cell's lowest z and is then advanced by 128
                            // per block in z.
                            int index = index(px2 + px * 4, py * 8 + py2, pz * 4);
                            double progz = 0.25;
                            double density1 = dd0;
                            double densityStep = (dd1 - dd0) * progz;

                            for (int pz2 = 0; pz2 < 4; pz2++) {
                                byte type = AIR;
                                // Lava is only a default below y 32; positive density overrides
                                // it, so at y 20 a density of -0.3 gives lava and a density of 0.1
                                // gives netherrack.
                                if (py * 8 + py2 < LAVA_LEVEL) {
                                    type = LAVA;
                                }
                                if (density1 > 0.0) {
                                    type = NETHERRACK;
                                }
                                blocks[index] = type;
                                index += 128; // step along z
                                density1 += densityStep;
                            }
                            dd0 += dd2;
                            dd1 += dd3;
                        }
                        d0 += d4;
                        d1 += d5;
                        d2 += d6;
                        d3 += d7;
                    }
                }
            }
        }

        buildSurface(cx, cz, blocks);
        return blocks;
    }

    /** Surface pass: soul sand, gravel and lava tops, plus bedrock margins. */
    private void buildSurface(int cx, int cz, byte[] blocks) {
        int seaLevel = 64;
        double K = 0.03125; // noise sampling factor
        Random rand = new Random(seed);
        // setSeed replaces the seed given to the constructor, so this sequence of draws depends
        // only on cx and cz.
        rand.setSeed(cx * 341873128712L + cz * 132897987541L);
        // field and field3 are flat 16x16 samples, while field2 comes from the same surface
        // octaves taken across the x-z plane at a fixed y of 109.0134.
        double[] field = surface.sample(null, cx * 16, cz * 16, 0.0,
                16, 16, 1, K, K, 1.0);
        double[] field2 = surface.sample(null, cx * 16, 109.0134, cz * 16,
                16, 1, 16, K, 1.0, K);
        double[] field3 = surface2.sample(null, cx * 16, cz * 16, 0.0,
                16, 16, 1, K * 2.0, K * 2.0, K * 2.0);

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // The order of draws here and in the y loop is fixed per column, so adding or
                // reordering draws shifts every later column in the chunk.
                boolean soulSand = field[x + z * 16] + rand.nextDouble() * 0.2 > 0.0;
                boolean gravel = field2[x + z * 16] + rand.nextDouble() * 0.2 > 0.0;
                // run is truncated toward zero: field3 = 0 gives 3, while field3 = -12 gives -1,
                // which makes the top AIR (and thus lava below y 64).
                int run = (int) (field3[x + z * 16] / 3.0 + 3.0 + rand.nextDouble() * 0.25);
                int depth = -1;
                byte top = NETHERRACK;
                byte filler = NETHERRACK;
                for (int y = 127; y >= 0; y--) {
                    int index = index(x, y, z);
                    // randomly ragged bedrock margins at the top and bottom
                    if (y < 127 - rand.nextInt(5) && y > rand.nextInt(5)) {
                        byte current = blocks[index];
                        if (current == AIR) {
                            // Air ends the current surface, so the next netherrack below starts a
                            // new top layer; lava cells leave depth as it is.
                            depth = -1;
                        } else if (current == NETHERRACK) {
                            // top and filler are not reset for each surface, so outside the 60..65
                            // band they keep their last values in this column (netherrack at
                            // first).
                            if (depth == -1) {
                                if (run <= 0) {
                                    top = AIR;
                                    filler = NETHERRACK;
                                } else if (y >= seaLevel - 4 && y <= seaLevel + 1) {
                                    top = NETHERRACK;
                                    filler = NETHERRACK;
                                    if (gravel) {
                                        top = GRAVEL;
                                        filler = NETHERRACK;
                                    }
                                    if (soulSand) {
                                        top = SOUL_SAND;
                                        filler = SOUL_SAND;
                                    }
                                }
                                // An empty top below y 64 becomes lava, filling hollows in low
                                // ground.
                                if (y < seaLevel && top == AIR) {
                                    top = LAVA;
                                }
                                depth = run;
                                // Only y 63 and above get the top block itself; for a surface at y
                                // 62 the filler is used, so gravel shows as netherrack while soul
                                // sand stays soul sand.
                                blocks[index] = y >= seaLevel - 1 ? top : filler;
                            } else if (depth > 0) {
                                depth--;
                                blocks[index] = filler;
                            }
                        }
                    } else {
                        blocks[index] = BEDROCK;
                    }
                }
            }
        }
    }

    /** Density field over a grid of {@code sizeX * sizeY * sizeZ} noise samples. */
    private double[] buildDensity(int x, int y, int z, int sizeX, int sizeY, int sizeZ) {
        double[] noise = new double[sizeX * sizeY * sizeZ];

        double horizScale = 684.412;
        double vertScale = 2053.236;

        double[] scaleNoise = scale.sample(null, x, y, z, sizeX, 1, sizeZ, 1.0, 0.0, 1.0);
        double[] depthNoise = depth.sample(null, x, y, z, sizeX, 1, sizeZ, 100.0, 0.0, 100.0);
        // The main noise uses 684.412 / 80 ≈ 8.555 horizontally and 2053.236 / 60 ≈ 34.22
        // vertically, a much finer step than the limit noises.
        double[] mainNoise = main.sample(null, x, y, z, sizeX, sizeY, sizeZ,
                horizScale / 80.0, vertScale / 60.0, horizScale / 80.0);
        double[] minLimitNoise = minLimit.sample(null, x, y, z, sizeX, sizeY, sizeZ,
                horizScale, vertScale, horizScale);
        double[] maxLimitNoise = maxLimit.sample(null, x, y, z, sizeX, sizeY, sizeZ,
                horizScale, vertScale, horizScale);

        // With sizeY 17, f = 0 gives 2 - 4³ * 10 = -638; once subtracted from the value this adds
        // 638, making the lowest samples solid, and f = 16 mirrors this for the roof.
        double[] falloff = new double[sizeY];
        for (int f = 0; f < sizeY; f++) {
            falloff[f] = Math.cos(f * Math.PI * 6.0 / sizeY) * 2.0;
            double xf = f;
            if (f > sizeY / 2) {
                xf = sizeY - 1 - f;
            }
            if (xf < 4.0) {
                xf = 4.0 - xf;
                falloff[f] -= xf * xf * xf * 10.0;
            }
        }

        // cursor advances once per sample in x, z, y order to match the 3D arrays, and column once
        // per (x, z) to match the flat scale and depth arrays.
        int cursor = 0;
        int column = 0;

        for (int xx = 0; xx < sizeX; xx++) {
            for (int zz = 0; zz < sizeZ; zz++) {
                double scaleFactor = (scaleNoise[column] + 256.0) / 512.0;
                if (scaleFactor > 1.0) {
                    scaleFactor = 1.0;
                }

                double depthFactor = depthNoise[column] / 8000.0;
                if (depthFactor < 0.0) {
                    depthFactor = -depthFactor;
                }
                depthFactor = depthFactor * 3.0 - 3.0;

                if (depthFactor < 0.0) {
                    depthFactor /= 2.0;
                    if (depthFactor < -1.0) {
                        depthFactor = -1.0;
                    }
                    depthFactor /= 1.4;
                    depthFactor /= 2.0;
                    scaleFactor = 0.0;
                } else {
                    if (depthFactor > 1.0) {
                        depthFactor = 1.0;
                    }
                    depthFactor /= 6.0;
                }

                scaleFactor += 0.5;
                depthFactor = depthFactor * sizeY / 16.0;

                column++;

                for (int yy = 0; yy < sizeY; yy++) {
                    double taper = falloff[yy];
                    double value = 0.0;
                    double low = minLimitNoise[cursor] / 512.0;
                    double high = maxLimitNoise[cursor] / 512.0;
                    // Main noise is scaled so that 0 gives mix 0.5, the midpoint of low and high;
                    // values outside 0..1 select one limit outright.
                    double mix = (mainNoise[cursor] / 10.0 + 1.0) / 2.0;

                    if (mix < 0.0) {
                        value = low;
                    } else if (mix > 1.0) {
                        value = high;
                    } else {
                        value = low + (high - low) * mix;
                    }

                    value -= taper;

                    // fade the top three samples toward solid-negative
                    if (yy > sizeY - 4) {
                        // With sizeY 17, samples 14, 15 and 16 get edge 1/3, 2/3 and 1, so the top
                        // sample is exactly -10; the division is done in float and then widened to
                        // double.
                        double edge = ((yy - (sizeY - 4)) / 3.0F);
                        value = value * (1.0D - edge) + -10.0D * edge;
                    }

                    noise[cursor] = value;
                    cursor++;
                }
            }
        }

        return noise;
    }
}
