/*
 * Builds seeded Perlin noise and stacks it into octaves for terrain and climate sampling. Each
 * Perlin draws its offsets and permutation from a Random. Octaves builds its layers from one
 * shared Random in sequence, so creation order fixes every layer's values. Batch sampling adds
 * into a caller array: x-outer, z-inner order for one y, and x, z, then y for 3-D grids. Octaves
 * zeroes or allocates that array first and scales each layer's coordinates and weight.
 */
package com.belradex.tgtne.world;

import java.util.Arrays;
import java.util.Random;

/**
 * Legacy-style Perlin and octave noise.
 *
 * <p>The noise is unscaled and the batch forms fill large arrays, so callers that need it
 * repeatedly should cache the results.</p>
 */
public final class LegacyNoise {

    private LegacyNoise() {
    }

    /** Perlin noise with a random offset and a shuffled {@code int[512]} permutation table. */
    public static final class Perlin {
        /**
         * The 256 shuffled entries are repeated in slots 256 to 511. Lookups like p[a2 + 1] reach
         * at most 255 + 255 + 1 = 511, so no second mask is needed.
         */
        private final int[] p = new int[512];
        /**
         * Random offsets in [0, 256) are added to every coordinate, so two instances sample
         * different parts of the lattice.
         */
        private final double xo;
        private final double yo;
        private final double zo;

        public Perlin(Random random) {
            this.xo = random.nextDouble() * 256.0D;
            this.yo = random.nextDouble() * 256.0D;
            this.zo = random.nextDouble() * 256.0D;

            // Fills slots 0 to 255 with their own index. The slot index is read before the
            // post-increment, so p[i] receives i.
            int i = 0;
            while (i < 256) {
                this.p[i] = i++;
            }

            // Swaps slot a with a random slot in [a, 255]. Later swaps only touch higher slots, so
            // p[a] is final when it is copied to a + 256. This draws 3 doubles and then 256 ints
            // from the Random.
            for (int a = 0; a < 256; ++a) {
                int b = random.nextInt(256 - a) + a;
                int t = this.p[a];
                this.p[a] = this.p[b];
                this.p[b] = t;
                this.p[a + 256] = this.p[a];
            }
        }

        /**
         * Returns a when t is 0 and b when t is 1.
         */
        private static double lerp(double t, double a, double b) {
            return a + t * (b - a);
        }

        /** Gradient used for the first corner of the 2-D (single y) batch form. */
        private static double grad2(int hash, double x, double z) {
            // Gives the same result as grad(hash, x, 0, z). For example, hash 9 has bit 8 set, so
            // u = 0. Since 9 is not 12 or 14, v = z, and bit 2 is clear, so the result is z.
            int h = hash & 15;
            double u = (1 - ((h & 8) >> 3)) * x;
            double v = h < 4 ? 0.0D : (h != 12 && h != 14 ? z : x);
            return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
        }

        /** The full 3-D gradient. */
        private static double grad(int hash, double x, double y, double z) {
            int h = hash & 15;
            double u = h < 8 ? x : y;
            double v = h < 4 ? y : (h != 12 && h != 14 ? z : x);
            return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
        }

        /**
         * Batch form: adds the noise over a grid, divided by {@code scale}, to {@code result}.
         */
        public void sample(double[] result, double x, double y, double z,
                           int sizeX, int sizeY, int sizeZ,
                           double scaleX, double scaleY, double scaleZ, double scale) {
            // For one y row, y, scaleY and yo are never read. The y lattice row is 0 and the y
            // fraction is 0.
            if (sizeY == 1) {
                int index = 0;
                double inv = 1.0D / scale;
                for (int ix = 0; ix < sizeX; ++ix) {
                    double fx = (x + ix) * scaleX + this.xo;
                    // The cast truncates toward zero, so negatives are floored by hand. For
                    // example, -1.3 casts to -1, is lowered to -2, and leaves a fraction of 0.7.
                    int bx = (int) fx;
                    if (fx < bx) {
                        --bx;
                    }
                    // Masking wraps the cell into the table; subtracting the floored cell leaves
                    // fx in [0, 1).
                    int cx = bx & 255;
                    fx -= bx;
                    // The fade curve 6t^5 - 15t^4 + 10t^3 maps 0 to 0, 0.5 to 0.5 and 1 to 1.
                    double ux = fx * fx * fx * (fx * (fx * 6.0D - 15.0D) + 10.0D);
                    for (int iz = 0; iz < sizeZ; ++iz) {
                        double fz = (z + iz) * scaleZ + this.zo;
                        int bz = (int) fz;
                        if (fz < bz) {
                            --bz;
                        }
                        int cz = bz & 255;
                        fz -= bz;
                        double uz = fz * fz * fz * (fz * (fz * 6.0D - 15.0D) + 10.0D);
                        int a = this.p[cx] + 0;
                        int aa = this.p[a] + cz;
                        int b = this.p[cx + 1] + 0;
                        int ba = this.p[b] + cz;
                        double n1 = lerp(ux, grad2(this.p[aa], fx, fz),
                                grad(this.p[ba], fx - 1.0D, 0.0D, fz));
                        double n2 = lerp(ux, grad(this.p[aa + 1], fx, 0.0D, fz - 1.0D),
                                grad(this.p[ba + 1], fx - 1.0D, 0.0D, fz - 1.0D));
                        double value = lerp(uz, n1, n2);
                        // Values are added, not assigned, at index ix * sizeZ + iz, so the caller
                        // must clear the array first.
                        result[index++] += value * inv;
                    }
                }
                return;
            }

            // Entries are written at (ix * sizeZ + iz) * sizeY + iy, with y varying fastest.
            int index = 0;
            double inv = 1.0D / scale;
            // The iy == 0 test forces a recompute for each new x/z column, where cx, cz, fx and fz
            // have changed even if the y cell has not. The -1 start value guarantees no match
            // before the first cell.
            int lastY = -1;
            int a1 = 0;
            int a2 = 0;
            int a3 = 0;
            int b1 = 0;
            int b2 = 0;
            int b3 = 0;
            double q1 = 0.0D;
            double q2 = 0.0D;
            double q3 = 0.0D;
            double q4 = 0.0D;

            for (int ix = 0; ix < sizeX; ++ix) {
                double fx = (x + ix) * scaleX + this.xo;
                int bx = (int) fx;
                if (fx < bx) {
                    --bx;
                }
                int cx = bx & 255;
                fx -= bx;
                double ux = fx * fx * fx * (fx * (fx * 6.0D - 15.0D) + 10.0D);

                for (int iz = 0; iz < sizeZ; ++iz) {
                    double fz = (z + iz) * scaleZ + this.zo;
                    int bz = (int) fz;
                    if (fz < bz) {
                        --bz;
                    }
                    int cz = bz & 255;
                    fz -= bz;
                    double uz = fz * fz * fz * (fz * (fz * 6.0D - 15.0D) + 10.0D);

                    for (int iy = 0; iy < sizeY; ++iy) {
                        double fy = (y + iy) * scaleY + this.yo;
                        int by = (int) fy;
                        if (fy < by) {
                            --by;
                        }
                        int cy = by & 255;
                        fy -= by;
                        double uy = fy * fy * fy * (fy * (fy * 6.0D - 15.0D) + 10.0D);

                        // The corner gradients only change when the integer y cell changes.
                        if (iy == 0 || cy != lastY) {
                            lastY = cy;
                            a1 = this.p[cx] + cy;
                            a2 = this.p[a1] + cz;
                            a3 = this.p[a1 + 1] + cz;
                            b1 = this.p[cx + 1] + cy;
                            b2 = this.p[b1] + cz;
                            b3 = this.p[b1 + 1] + cz;
                            // The four x-blended edges use the fy of the sample that entered this
                            // y cell. Later samples in the same cell change only uy.
                            q1 = lerp(ux, grad(this.p[a2], fx, fy, fz),
                                    grad(this.p[b2], fx - 1.0D, fy, fz));
                            q2 = lerp(ux, grad(this.p[a3], fx, fy - 1.0D, fz),
                                    grad(this.p[b3], fx - 1.0D, fy - 1.0D, fz));
                            q3 = lerp(ux, grad(this.p[a2 + 1], fx, fy, fz - 1.0D),
                                    grad(this.p[b2 + 1], fx - 1.0D, fy, fz - 1.0D));
                            q4 = lerp(ux, grad(this.p[a3 + 1], fx, fy - 1.0D, fz - 1.0D),
                                    grad(this.p[b3 + 1], fx - 1.0D, fy - 1.0D, fz - 1.0D));
                        }

                        // These blend y between the edge pairs, then z between the two results.
                        double m1 = lerp(uy, q1, q2);
                        double m2 = lerp(uy, q3, q4);
                        double value = lerp(uz, m1, m2);
                        result[index++] += value * inv;
                    }
                }
            }
        }

        /** Single-sample noise at an arbitrary coordinate. */
        public double get(double x, double y, double z) {
            // Coordinates are used as given, with no frequency scaling; callers scale them before
            // calling.
            double fx = x + this.xo;
            double fy = y + this.yo;
            double fz = z + this.zo;
            int bx = (int) fx;
            int by = (int) fy;
            int bz = (int) fz;
            if (fx < bx) {
                --bx;
            }
            if (fy < by) {
                --by;
            }
            if (fz < bz) {
                --bz;
            }
            int cx = bx & 255;
            int cy = by & 255;
            int cz = bz & 255;
            fx -= bx;
            fy -= by;
            fz -= bz;
            double ux = fx * fx * fx * (fx * (fx * 6.0D - 15.0D) + 10.0D);
            double uy = fy * fy * fy * (fy * (fy * 6.0D - 15.0D) + 10.0D);
            double uz = fz * fz * fz * (fz * (fz * 6.0D - 15.0D) + 10.0D);

            int a1 = this.p[cx] + cy;
            int a2 = this.p[a1] + cz;
            int a3 = this.p[a1 + 1] + cz;
            int b1 = this.p[cx + 1] + cy;
            int b2 = this.p[b1] + cz;
            int b3 = this.p[b1 + 1] + cz;

            // Blends the eight corner gradients along x, then y, then z.
            return lerp(uz,
                    lerp(uy, lerp(ux, grad(this.p[a2], fx, fy, fz), grad(this.p[b2], fx - 1.0D, fy, fz)),
                            lerp(ux, grad(this.p[a3], fx, fy - 1.0D, fz), grad(this.p[b3], fx - 1.0D, fy - 1.0D, fz))),
                    lerp(uy, lerp(ux, grad(this.p[a2 + 1], fx, fy, fz - 1.0D), grad(this.p[b2 + 1], fx - 1.0D, fy, fz - 1.0D)),
                            lerp(ux, grad(this.p[a3 + 1], fx, fy - 1.0D, fz - 1.0D), grad(this.p[b3 + 1], fx - 1.0D, fy - 1.0D, fz - 1.0D))));
        }
    }

    /**
     * Octave noise: {@code N} Perlin octaves, each at double the frequency and half the weight of
     * the previous one, summed to a raw, unscaled result.
     */
    public static final class Octaves {
        private final Perlin[] octaves;

        public Octaves(Random random, int count) {
            // Each Perlin consumes its draws from the shared Random in turn, so each layer depends
            // on the count and order of the ones before it.
            this.octaves = new Perlin[count];
            for (int i = 0; i < count; ++i) {
                this.octaves[i] = new Perlin(random);
            }
        }

        /**
         * Batch form over a grid. Pass {@code null} to let it allocate; a given array is cleared
         * first.
         */
        public double[] sample(double[] result, double x, double y, double z,
                               int sizeX, int sizeY, int sizeZ,
                               double scaleX, double scaleY, double scaleZ) {
            // A given array must hold at least sizeX * sizeY * sizeZ entries. It is zeroed because
            // Perlin.sample only adds.
            if (result == null) {
                result = new double[sizeX * sizeY * sizeZ];
            } else {
                Arrays.fill(result, 0.0D);
            }

            // Each octave passes the halved amplitude as both coordinate factor and divisor. With
            // three octaves, the layers sample at 1, 1/2 and 1/4 of the given scale and are
            // weighted 1, 2 and 4.
            double amplitude = 1.0D;
            for (Perlin octave : this.octaves) {
                octave.sample(result, x, y, z, sizeX, sizeY, sizeZ,
                        scaleX * amplitude, scaleY * amplitude, scaleZ * amplitude, amplitude);
                amplitude /= 2.0D;
            }
            return result;
        }

        /** 2-D convenience overload, sampled at a fixed y of 10.0D. */
        public double[] sample2d(double[] result, double x, double z, int sizeX, int sizeZ,
                                 double scaleX, double scaleZ) {
            // With sizeY of 1 the Perlin 2-D path runs, which reads neither y nor scaleY, so 10.0D
            // and 1.0D do not affect the values.
            return sample(result, x, 10.0D, z, sizeX, 1, sizeZ, scaleX, 1.0D, scaleZ);
        }

        /** Single-sample octave noise. */
        public double get(double x, double y, double z) {
            double sum = 0.0D;
            double amplitude = 1.0D;
            for (Perlin octave : this.octaves) {
                // Uses the same weighting as the batch form: the coordinates are multiplied by the
                // amplitude and the value is divided by it.
                sum += octave.get(x * amplitude, y * amplitude, z * amplitude) / amplitude;
                amplitude /= 2.0D;
            }
            return sum;
        }

        /** 2-D convenience overload: samples at {@code (x, z, 0)}. */
        public double get(double x, double z) {
            // The second argument goes to the y axis and z is held at 0, so this runs full 3-D
            // Perlin noise, not the row used by sample2d.
            return this.get(x, z, 0.0D);
        }
    }

}
