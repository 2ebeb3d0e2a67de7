package com.belradex.tgtne.client.era;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Procedural animated water texture. A small heat simulation on a 16x16 field
 * is stepped and each frame is painted as a blue ramp driven by that field;
 * the frames are written as a vertical 16x512 PNG strip of 32 frames. The
 * flowing variant blurs along the vertical axis and scrolls downwards, the
 * still variant blurs sideways.
 */
public final class LegacyWaterTexture {

    private static final int SIZE = 16;
    private static final int PIXELS = SIZE * SIZE;

    /** Animation frames in the atlas strips. */
    public static final int FRAMES = 32;

    /** Ticks simulated before capture, so the field has settled. */
    private static final int WARMUP_TICKS = 300;

    private float[] current = new float[PIXELS];
    private float[] next = new float[PIXELS];
    private final float[] heat = new float[PIXELS];
    private final float[] rate = new float[PIXELS];
    private final Random random;
    private final boolean flowing;

    /**
     * Warm-up ticks are counted too, which sets the starting scroll offset of the first frame.
     */
    private int tick;

    private LegacyWaterTexture(long seed, boolean flowing) {
        this.random = new Random(seed);
        this.flowing = flowing;
    }

    /** Renders the still-water atlas strip (16x512, 32 frames). */
    public static byte[] still(long seed) throws IOException {
        return new LegacyWaterTexture(seed, false).render();
    }

    /** Renders the flowing-water atlas strip (16x512, 32 frames). */
    public static byte[] flowing(long seed) throws IOException {
        return new LegacyWaterTexture(seed, true).render();
    }

    private byte[] render() throws IOException {
        for (int i = 0; i < WARMUP_TICKS; i++) {
            step();
        }
        // Twice FRAMES are simulated so that every output frame has a partner FRAMES ticks later
        // to blend with.
        int[][] frames = new int[FRAMES * 2][];
        for (int frame = 0; frame < FRAMES * 2; frame++) {
            step();
            int[] pixels = new int[PIXELS];
            for (int i = 0; i < PIXELS; i++) {
                pixels[i] = colourAt(i);
            }
            frames[frame] = pixels;
        }
        frames = seamless(frames);
        BufferedImage sheet = new BufferedImage(SIZE, SIZE * FRAMES, BufferedImage.TYPE_INT_ARGB);
        for (int frame = 0; frame < FRAMES; frame++) {
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    sheet.setRGB(x, frame * SIZE + y, frames[frame][x + y * SIZE]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(sheet, "PNG", out);
        return out.toByteArray();
    }

    /**
     * Makes the animation loop. Frame {@code i} is blended linearly from frame
     * {@code i + FRAMES} towards frame {@code i}, so the last output frame
     * leads back into the first without a jump.
     */
    private int[][] seamless(int[][] frames) {
        int[][] out = new int[FRAMES][];
        for (int i = 0; i < FRAMES; i++) {
            // t runs from 0 to 31/32. Output frame 0 is all of simulated frame 32, and output
            // frame 31 is nearly all of frame 31, which the simulation follows with frame 32, so
            // the loop closes.
            float t = i / (float) FRAMES;
            int[] first = frames[i];
            int[] second = frames[i + FRAMES];
            int[] blended = new int[first.length];
            for (int p = 0; p < first.length; p++) {
                blended[p] = mix(second[p], first[p], t);
            }
            out[i] = blended;
        }
        return out;
    }

    private static int mix(int from, int to, float t) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int f = (from >>> shift) & 0xFF;
            int g = (to >>> shift) & 0xFF;
            // Because t stays below 1, each channel stays within 0..255 and the shift never spills
            // into the next channel.
            result |= ((int) (f + (g - f) * t)) << shift;
        }
        return result;
    }

    /**
     * Advances the simulation by one tick: blurs the field into {@code next}
     * with the heat added, updates the heat sources, then swaps the buffers.
     */
    private void step() {
        tick++;
        // These loops wrap with & 15, so they assume SIZE is 16. Negative
        // neighbours wrap to the far edge.
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                float sum = 0.0F;
                if (flowing) {
                    for (int dy = y - 2; dy <= y; dy++) {
                        sum += current[(x & 15) + (dy & 15) * SIZE];
                    }
                } else {
                    for (int dx = x - 1; dx <= x + 1; dx++) {
                        sum += current[(dx & 15) + (y & 15) * SIZE];
                    }
                }
                // Three samples divided by more than 3 lose a little each tick, so the field fades
                // unless heat feeds it.
                float divisor = flowing ? 3.2F : 3.3F;
                next[x + y * SIZE] = sum / divisor + heat[x + y * SIZE] * 0.8F;
            }
        }
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                heat[x + y * SIZE] += rate[x + y * SIZE] * 0.05F;
                if (heat[x + y * SIZE] < 0.0F) {
                    heat[x + y * SIZE] = 0.0F;
                }
                rate[x + y * SIZE] -= flowing ? 0.3F : 0.1F;
                // There is one random draw per cell per tick in this loop order, so a seed always
                // gives the same strip. Changing the order or the number of draws changes the
                // output.
                if (random.nextDouble() < (flowing ? 0.2 : 0.05)) {
                    rate[x + y * SIZE] = 0.5F;
                }
            }
        }
        float[] swap = next;
        next = current;
        current = swap;
    }

    /**
     * Colour for one pixel. The flowing variant samples the field shifted down
     * one row per tick, so the texture scrolls.
     */
    private int colourAt(int index) {
        // The offset wraps with & 0xFF, which relies on PIXELS being 256. Each tick moves the read
        // back 16 cells, one row, so at tick 1 index 16 reads index 0 and the picture moves down.
        int source = flowing ? (index - tick * SIZE) & 0xFF : index;
        float v = current[source];
        if (v > 1.0F) {
            v = 1.0F;
        }
        if (v < 0.0F) {
            v = 0.0F;
        }
        // Squared field value drives a blue ramp in red, green and alpha.
        float sq = v * v;
        // With v clamped to 0..1, red stays in 32..64, green in 50..114 and alpha in 146..196. For
        // example, v 0.5 gives sq 0.25, red 40, green 66 and alpha 158.
        int r = (int) (32.0F + sq * 32.0F);
        int g = (int) (50.0F + sq * 64.0F);
        int b = 255;
        int alpha = (int) (146.0F + sq * 50.0F);
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }
}
