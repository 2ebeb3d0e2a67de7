/*
 * Two-dimensional simplex noise summed over octaves. Each Layer owns a shuffled permutation table
 * and a random offset, and Octaves builds its layers in order from one Random and adds their
 * weighted samples over a grid. Because the layers draw from the shared Random in sequence, the
 * same seed and octave count always give the same tables.
 */
package com.belradex.tgtne.world;

import java.util.Arrays;
import java.util.Random;

/**
 * Two-dimensional simplex noise in octaves, for the Alpha/Beta climate maps
 * ({@link AlphaBetaClimate}). Nothing changes after construction, so one instance may be sampled
 * from several threads at once.
 */
public final class LegacySimplex {

    /** Skews the plane onto the triangle grid, and back. */
    private static final double SKEW = 0.5 * (Math.sqrt(3.0) - 1.0);
    /**
     * (3 - sqrt 3) / 6, about 0.211; it moves a skewed cell corner back to plane coordinates.
     */
    private static final double UNSKEW = (3.0 - Math.sqrt(3.0)) / 6.0;
    /** Four diagonal and four axis directions, picked by the low three bits of a corner's hash. */
    private static final int[][] GRADIENTS = {
            {1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private LegacySimplex() {
    }

    /** One noise layer: a shuffled, mirrored permutation table and a random offset. */
    private static final class Layer {
        /**
         * Entries 256 to 511 mirror entries 0 to 255, so the nested lookups in value() never need
         * to wrap: the largest index used is 256 + 255 = 511.
         */
        private final int[] perm = new int[512];
        private final double xo;
        private final double zo;

        Layer(Random random) {
            // The offsets are drawn before the shuffle; swapping that order would change every
            // table built from this Random.
            xo = random.nextDouble() * 256.0;
            zo = random.nextDouble() * 256.0;
            for (int i = 0; i < 256; i++) perm[i] = i;
            for (int i = 0; i < 256; i++) {
                // A Fisher-Yates shuffle with j in i to 255. Later steps only swap slots above i,
                // so perm[i] is final here and its mirror can be copied at once.
                int j = i + random.nextInt(256 - i);
                int t = perm[i];
                perm[i] = perm[j];
                perm[j] = t;
                perm[i + 256] = perm[i];
            }
        }

        /** About -1 to 1. Each of the three corners of the containing triangle adds a fading
         *  gradient ramp. */
        double value(double x, double z) {
            x += xo;
            z += zo;
            double s = (x + z) * SKEW;
            int i = floor(x + s);
            // With x = 1.0 and z = 0.5 (offsets aside), s is about 0.549, so the cell is i = 1, j
            // = 1.
            int j = floor(z + s);
            double t = (i + j) * UNSKEW;
            double x0 = x - (i - t);
            double z0 = z - (j - t);
            // The lower or the upper triangle of the skewed cell.
            int i1 = x0 > z0 ? 1 : 0;
            int j1 = 1 - i1;
            // The second corner is one step along x or z from the first and the third is one step
            // along both; each step adds one UNSKEW to the offset.
            double x1 = x0 - i1 + UNSKEW;
            double z1 = z0 - j1 + UNSKEW;
            double x2 = x0 - 1.0 + 2.0 * UNSKEW;
            double z2 = z0 - 1.0 + 2.0 * UNSKEW;
            int ii = i & 255;
            int jj = j & 255;
            double n = corner(perm[ii + perm[jj]], x0, z0)
                    + corner(perm[ii + i1 + perm[jj + j1]], x1, z1)
                    + corner(perm[ii + 1 + perm[jj + 1]], x2, z2);
            return 70.0 * n;
        }

        private static double corner(int hash, double x, double z) {
            // A corner adds nothing once its squared distance reaches 0.5; inside that, its weight
            // is (0.5 - d^2)^4 times the gradient's dot product with the offset.
            double falloff = 0.5 - x * x - z * z;
            if (falloff <= 0.0) return 0.0;
            falloff *= falloff;
            int[] g = GRADIENTS[hash & 7];
            return falloff * falloff * (g[0] * x + g[1] * z);
        }

        private static int floor(double v) {
            // The cast truncates toward zero, so negatives are corrected: -0.5 casts to 0 and
            // returns -1, while -2.0 stays -2.
            int i = (int) v;
            return v < i ? i - 1 : i;
        }
    }

    /** Several layers, drawn in turn from one Random. */
    public static final class Octaves {
        private final Layer[] layers;

        public Octaves(Random random, int octaves) {
            layers = new Layer[octaves];
            for (int i = 0; i < octaves; i++) layers[i] = new Layer(random);
        }

        /**
         * The summed noise over a {@code sizeX x sizeZ} grid of points one unit apart from (x, z),
         * x-major ({@code ix * sizeZ + iz}), weighted as the Beta game's climate octaves are. The
         * scales are first divided by 1.5; layer i samples at them times {@code p^i}, so with p
         * below 1 each layer is coarser than the one before, and adds its noise times
         * {@code 0.55 * 2^i}: the broad layers shape the map, the fine ones fray its edges. The
         * sum stays within about plus or minus {@code 0.55 * (2^n - 1)} for n layers. A null
         * {@code out} is allocated; a given one is overwritten.
         */
        public double[] sample(double[] out, double x, double z, int sizeX, int sizeZ,
                               double scaleX, double scaleZ, double p) {
            if (out == null) out = new double[sizeX * sizeZ];
            else Arrays.fill(out, 0.0);
            for (int i = 0; i < layers.length; i++) {
                // For example, with p 0.5, layer 2 samples at 0.25 / 1.5, about 0.167 of the
                // scale, and is weighted 0.55 * 4 = 2.2.
                double frequency = Math.pow(p, i) / 1.5;
                double weight = 0.55 * Math.pow(2.0, i);
                int index = 0;
                for (int ix = 0; ix < sizeX; ix++) {
                    for (int iz = 0; iz < sizeZ; iz++) {
                        out[index++] += weight * layers[i].value((x + ix) * scaleX * frequency,
                                (z + iz) * scaleZ * frequency);
                    }
                }
            }
            return out;
        }
    }
}

