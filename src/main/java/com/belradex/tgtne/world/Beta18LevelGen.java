/*
 * Builds one chunk's stone, water and air from a coarse density grid. buildDensity blends the
 * biome heights of the surrounding columns through a distance kernel and combines them with depth,
 * main and limit noise. The result is 5×33×5 densities on 4×8×4-block cells. generateChunk then
 * interpolates those values trilinearly into every block. All noise fields draw from one Random
 * seeded by the world seed, so a given seed always gives the same terrain.
 */
package com.belradex.tgtne.world;

import java.util.Random;

/**
 * <b>Beta 1.8 – release terrain.</b> Generates a chunk's 16×256×16 shell from a
 * 5×33×5 density grid, trilinearly interpolated over 4×8×4-block cells, so columns
 * vary in height and oceans/mountains appear.
 *
 * <p>Per column, biome root height/variation is blended over a 5×5 weight kernel.
 * Stores {@code STONE} where density is positive, {@code WATER} below sea level (63),
 * else {@code AIR}.
 *
 * <p>Biome height inputs come from {@link Beta18Heights}.
 */
public final class Beta18LevelGen {

    public static final int SEA_LEVEL = 63;
    public static final int HEIGHT = 256;

    public static final byte AIR = 0, STONE = 1, WATER = 2;

    private final LegacyNoise.Octaves minLimit;
    private final LegacyNoise.Octaves maxLimit;
    private final LegacyNoise.Octaves mainNoise;
    private final LegacyNoise.Octaves depthNoise;
    private final LegacyNoise.Octaves surfaceNoise;

    /**
     * Indexed (dx+2)+(dz+2)*5. The centre weight is 10/√0.2 ≈ 22.36 and a corner weight is 10/√8.2
     * ≈ 3.49, so near columns dominate the blend.
     */
    private final float[] kernel = new float[25];

    /**
     * Every Octaves draws from the shared Random in turn. Reordering these lines changes every
     * noise field produced for a seed.
     */
    public Beta18LevelGen(long seed) {
        Random random = new Random(seed);
        this.minLimit = new LegacyNoise.Octaves(random, 16);
        this.maxLimit = new LegacyNoise.Octaves(random, 16);
        this.mainNoise = new LegacyNoise.Octaves(random, 8);
        this.surfaceNoise = new LegacyNoise.Octaves(random, 4);
        new LegacyNoise.Octaves(random, 4); // unused, but advances the random sequence
        this.depthNoise = new LegacyNoise.Octaves(random, 16);

        // 5×5 receptive-field weights: 10 / sqrt(dx²+dz²+0.2)
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                kernel[(dx + 2) + (dz + 2) * 5] = (float) (10.0 / Math.sqrt(dx * dx + dz * dz + 0.2));
            }
        }
    }

    /** Surface-block noise: {@code surfaceNoise.sample2d(buf, blockX, blockZ, 16, 16, 0.0625, 0.0625)}. */
    public double[] surfaceNoise(double[] out, int blockX, int blockZ) {
        return surfaceNoise.sample2d(out, blockX, blockZ, 16, 16, 0.0625, 0.0625);
    }

    /**
     * Generate chunk (chunkX, chunkZ) as a {@code [16*256*16]} block array laid out by {@link #index}.
     *
     * @param biomes10x10 root/variation heights for the columns around the chunk,
     *                    indexed {@code x + z * 10}
     */
    public byte[] generateChunk(int chunkX, int chunkZ, Beta18Heights.Height[] biomes10x10) {
        final int cellsX = 4, samplesY = 33, cellsZ = 4, cellsY = 32;
        // The origin is in cell units (chunkX*4). Because five sample positions are taken per
        // axis, the edge samples are shared with the neighbouring chunk, which keeps terrain
        // continuous across chunk borders.
        double[] density = this.buildDensity(chunkX * cellsX, 0, chunkZ * cellsZ, biomes10x10);

        byte[] blocks = new byte[16 * HEIGHT * 16];

        for (int gx = 0; gx < cellsX; gx++) {
            for (int gz = 0; gz < cellsZ; gz++) {
                // These are the start offsets of the cell's four corner columns in the density
                // array, laid out (gx*5+gz)*33+gy.
                int i00 = ((gx * 5 + gz) * samplesY);
                int i01 = (((gx * 5 + gz + 1) * samplesY));
                int i10 = (((gx + 1) * 5 + gz) * samplesY);
                int i11 = (((gx + 1) * 5 + gz + 1) * samplesY);

                for (int gy = 0; gy < cellsY; gy++) {
                    final int Y = 8; // 256 / cellsY(32) → 8 blocks per cell
                    double d00 = density[i00 + gy];
                    double d01 = density[i01 + gy];
                    double d10 = density[i10 + gy];
                    double d11 = density[i11 + gy];
                    // The 0.125 step (1/8) walks each corner linearly through the cell's 8 block
                    // layers.
                    double s00 = (density[i00 + gy + 1] - d00) * 0.125;
                    double s01 = (density[i01 + gy + 1] - d01) * 0.125;
                    double s10 = (density[i10 + gy + 1] - d10) * 0.125;
                    double s11 = (density[i11 + gy + 1] - d11) * 0.125;

                    for (int sy = 0; sy < Y; sy++) {
                        double yA = d00, yB = d01;
                        // The 0.25 steps (1/4) spread the values across the cell's 4 blocks in x;
                        // zStep does the same in z.
                        double dya0 = (d10 - d00) * 0.25, dya1 = (d11 - d01) * 0.25;
                        for (int sx = 0; sx < 4; sx++) {
                            double f10 = yA;
                            double zStep = (yB - yA) * 0.25;
                            int ty = (gy * Y + sy);
                            int tx = gx * 4 + sx;

                            for (int sz = 0; sz < 4; sz++) {
                                int tz = gz * 4 + sz;
                                byte block = AIR;
                                // Density above zero is stone. A non-solid block at y 0–62 becomes
                                // water, and at y 63 or higher it stays air.
                                if (f10 > 0.0) {
                                    block = STONE;
                                } else if (ty < SEA_LEVEL) {
                                    block = WATER;
                                }
                                blocks[index(tx, ty, tz)] = block;
                                f10 += zStep;
                            }

                            yA += dya0;
                            yB += dya1;
                        }

                        d00 += s00;
                        d01 += s01;
                        d10 += s10;
                        d11 += s11;
                    }
                }
            }
        }
        return blocks;
    }

    /**
     * X is outermost, then z, with y innermost. For example, (1, 0, 2) maps to (16+2)*256 = 4608.
     */
    public static int index(int lx, int y, int lz) {
        return (lx * 16 + lz) * HEIGHT + y;
    }

    /**
     * The biomes array must hold at least 89 entries on a 10-wide grid. Neighbour lookups reach (8
     * + 8*10) = 88, and column (0,0) centres on biomes[22].
     */
    private double[] buildDensity(int cx, int gyBase, int cz, Beta18Heights.Height[] biomes) {
        final int cellsX = 4, samplesY = 33, cellsZ = 4;
        double[] depthBuf = this.depthNoise.sample2d(null, cx, cz, cellsX + 1, cellsZ + 1, 200.0, 200.0);
        final double mainXz = 8.555150000000001;
        final double mainY = 4.277575000000001;
        final double limitScale = 684.412;

        double[] mainBuf = this.mainNoise.sample(null,  cx, gyBase, cz,  cellsX + 1, samplesY, cellsZ + 1, mainXz, mainY, mainXz);
        double[] limitMin = this.minLimit.sample(null,   cx, gyBase, cz,  cellsX + 1, samplesY, cellsZ + 1, limitScale, limitScale, limitScale);
        double[] limitMax = this.maxLimit.sample(null,  cx, gyBase, cz,  cellsX + 1, samplesY, cellsZ + 1, limitScale, limitScale, limitScale);

        // 825 = 5 × 5 × 33 samples, filled in the same gx, gz, gy order that generateChunk reads.
        double[] out = new double[825];
        int i = 0;
        int idx2 = 0;
        for (int gx = 0; gx < cellsX + 1; gx++) {
            for (int gz = 0; gz < cellsZ + 1; gz++) {
                // Neighbour-averaged root-height/scale (the continuous biome→terrain connection).
                float scaleS = 0.0F;
                float rootS = 0.0F;
                float weightS = 0.0F;
                Beta18Heights.Height center = biomes[(gx + 2) + (gz + 2) * 10];

                for (int bx = -2; bx <= 2; bx++) {
                    for (int bz = -2; bz <= 2; bz++) {
                        Beta18Heights.Height n = biomes[(gx + bx + 2) + (gz + bz + 2) * 10];
                        float rootH = n.rootHeight();
                        float scale = n.variation();
                        // Dividing by rootH+2 makes low biomes weigh more. A deep ocean at -1.8
                        // divides by 0.2 (×5), while 1.5 divides by 3.5. rootHeight must stay
                        // above -2 to keep the divisor positive.
                        float w = this.kernel[(bx + 2) + (bz + 2) * 5] / (rootH + 2.0F);
                        // Neighbours higher than the centre count half, so the blend leans toward
                        // the lower ground.
                        if (n.rootHeight() > center.rootHeight()) w /= 2.0F;
                        scaleS += scale * w;
                        rootS += rootH * w;
                        weightS += w;
                    }
                }

                float scale = scaleS / weightS;
                float rootHeight = rootS / weightS;
                // With every neighbour at the default (0.1, 0.2), scale = 0.2*0.9+0.1 = 0.28 and
                // rootHeight = (0.4-1)/8 = -0.075.
                scale = scale * 0.9F + 0.1F;
                rootHeight = (rootHeight * 4.0F - 1.0F) / 8.0F;

                // Negative raw values are folded to positive ×0.3. After ×3−2, the negative branch
                // ends at or above -1/2.8 ≈ -0.357 and the positive branch at or below 1/8. For
                // example, a raw 8000 gives 1 → 1 → 0.125.
                double depthAdj = depthBuf[idx2] / 8000.0;
                if (depthAdj < 0.0) depthAdj = -depthAdj * 0.3;
                depthAdj = depthAdj * 3.0 - 2.0;
                if (depthAdj < 0.0) {
                    depthAdj /= 2.0;
                    if (depthAdj < -1.0) depthAdj = -1.0;
                    depthAdj /= 1.4;
                    depthAdj /= 2.0;
                } else {
                    if (depthAdj > 1.0) depthAdj = 1.0;
                    depthAdj /= 8.0;
                }
                idx2++;

                double depth = rootHeight;
                depth += depthAdj * 0.2;
                depth = depth * 8.5 / 8.0;
                // With depth -0.075 and no adjustment, depth becomes about -0.0797 and yMid ≈ 8.18
                // sample rows, which is roughly block 65.
                double yMid = 8.5 + depth * 4.0;

                for (int gy = 0; gy < samplesY; gy++) {
                    // This equals (gy-yMid)*6/scale. With scale 0.28, one row above yMid subtracts
                    // about 21.4. Rows below yMid are multiplied by 4, so density climbs quickly
                    // with depth.
                    double falloff = (gy - yMid) * 12.0 * 128.0 / HEIGHT / scale;
                    if (falloff < 0.0) falloff *= 4.0;
                    double dmin = limitMin[i] / 512.0;
                    double dmax = limitMax[i] / 512.0;
                    // This maps the main noise to a blend factor. Values outside 0–1 pick pure min
                    // or pure max through clampedLerp.
                    double dmain = (mainBuf[i] / 10.0 + 1.0) / 2.0;
                    double v = clampedLerp(dmin, dmax, dmain) - falloff;
                    // Fade the top cells towards solid air.
                    if (gy > samplesY - 4) {
                        double t = (gy - (samplesY - 4)) / (4 - 1.0);
                        v = v * (1.0 - t) + -10.0 * t;
                    }
                    out[i] = v;
                    i++;
                }
            }
        }
        return out;
    }

    /**
     * t is not extrapolated. Below 0 returns a, above 1 returns b, and between them the blend is
     * linear.
     */
    private static double clampedLerp(double a, double b, double t) {
        if (t < 0.0) return a;
        if (t > 1.0) return b;
        return a + (b - a) * t;
    }
}
