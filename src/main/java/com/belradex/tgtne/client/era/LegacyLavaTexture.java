package com.belradex.tgtne.client.era;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Synthesises legacy lava and flowing-lava animation strips with a procedural heat simulation
 * rendered through a fixed colour ramp.
 */
public final class LegacyLavaTexture {

	/**
	 * The masks & 15 and & 255 in step() and colourAt() assume SIZE is 16. They must change with
	 * it.
	 */
	private static final int SIZE = 16;
	private static final int PIXELS = SIZE * SIZE;

	/** Frames per animation strip. */
	public static final int FRAMES = 48;

	/** Ticks simulated before the first frame is kept, so the simulation has settled. */
	private static final int WARMUP_TICKS = 300;

	/**
	 * current and next are swapped after every step. step() rewrites every cell of next, so its
	 * stale contents never show.
	 */
	private float[] current = new float[PIXELS];
	private float[] next = new float[PIXELS];
	private final float[] heat = new float[PIXELS];
	private final float[] rate = new float[PIXELS];
	/**
	 * Seeded, so the same seed always produces the same strip.
	 */
	private final Random random;
	private final boolean flowing;

	private int tick;

	private LegacyLavaTexture(long seed, boolean flowing) {
		this.random = new Random(seed);
		this.flowing = flowing;
	}

	/** An animation strip of {@value #FRAMES} 16x16 frames, as PNG bytes. */
	public static byte[] still(long seed) throws IOException {
		return new LegacyLavaTexture(seed, false).render();
	}

	/**
	 * The flowing-lava strip: the same simulation, with each frame reading the heat map shifted
	 * one row further every three ticks.
	 */
	public static byte[] flowing(long seed) throws IOException {
		return new LegacyLavaTexture(seed, true).render();
	}

	private byte[] render() throws IOException {
		for (int w = 0; w < WARMUP_TICKS; w++) {
			step();
		}
		// Twice FRAMES (96) frames are captured, so seamless() has a second half to blend into the
		// first.
		int[][] frames = new int[FRAMES * 2][];
		for (int f = 0; f < FRAMES * 2; f++) {
			step();
			int[] pixels = new int[PIXELS];
			for (int i = 0; i < PIXELS; i++) {
				pixels[i] = colourAt(i);
			}
			frames[f] = pixels;
		}
		frames = seamless(frames);
		// A vertical strip 16 wide and 768 (16 * 48) tall.
		BufferedImage sheet = new BufferedImage(SIZE, SIZE * FRAMES, BufferedImage.TYPE_INT_ARGB);
		for (int f = 0; f < FRAMES; f++) {
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					sheet.setRGB(x, f * SIZE + y, frames[f][x + y * SIZE]);
				}
			}
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ImageIO.write(sheet, "PNG", buf);
		return buf.toByteArray();
	}

	/**
	 * Cross-fades the second half of the capture into the first, so the strip's start and end match.
	 */
	private int[][] seamless(int[][] frames) {
		int[][] looped = new int[FRAMES][];
		for (int f = 0; f < FRAMES; f++) {
			// t runs from 0 to 47/48. Output frame 0 is pure frame 48, and output frame 47 is
			// almost all frame 47. Wrapping from 47 back to 0 therefore continues straight into
			// simulated frame 48.
			float t = (float) f / FRAMES;
			int[] head = frames[f];
			int[] tail = frames[f + FRAMES];
			int[] blended = new int[head.length];
			for (int i = 0; i < head.length; i++) {
				blended[i] = mix(tail[i], head[i], t);
			}
			looped[f] = blended;
		}
		return looped;
	}

	/** Blends two colours channel by channel. */
	private static int mix(int from, int to, float alpha) {
		int out = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int a = (from >>> shift) & 0xFF;
			int b = (to >>> shift) & 0xFF;
			// alpha stays below 1, so each channel stays within 0..255 and never spills into the
			// next byte. Both alphas are 0xFF, so alpha is kept.
			out |= (int) (a + (b - a) * alpha) << shift;
		}
		return out;
	}

	private void step() {
		tick++;
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				float sum = 0.0F;
				// Truncating sin * 1.2 gives only -1, 0 or 1: a one-pixel swirl that varies with
				// row and column.
				int swirlX = (int) (Math.sin(y * Math.PI * 2.0 / SIZE) * 1.2);
				int swirlY = (int) (Math.sin(x * Math.PI * 2.0 / SIZE) * 1.2);
				for (int dx = x - 1; dx <= x + 1; dx++) {
					for (int dy = y - 1; dy <= y + 1; dy++) {
						// The 3x3 neighbourhood wraps around the edges, so the tile tiles
						// seamlessly. Nine cells divided by 10 makes the field decay slightly each
						// tick.
						sum += current[((dx + swirlX) & 15) + ((dy + swirlY) & 15) * SIZE];
					}
				}
				// Adds 0.8 times the mean heat of the 2x2 block at and below-right of the cell,
				// also wrapped.
				next[x + y * SIZE] = sum / 10.0F
					+ (heat[(x & 15) + (y & 15) * SIZE]
					+ heat[((x + 1) & 15) + (y & 15) * SIZE]
					+ heat[((x + 1) & 15) + ((y + 1) & 15) * SIZE]
					+ heat[(x & 15) + ((y + 1) & 15) * SIZE]) / 4.0F * 0.8F;
				// Heat grows by rate / 100 and is clamped at 0 from below. rate drops 0.06 per
				// tick, and about 0.5% of cells per tick jump back to 1.5.
				heat[x + y * SIZE] += rate[x + y * SIZE] * 0.01F;
				if (heat[x + y * SIZE] < 0.0F) {
					heat[x + y * SIZE] = 0.0F;
				}
				rate[x + y * SIZE] -= 0.06F;
				if (random.nextDouble() < 0.005) {
					rate[x + y * SIZE] = 1.5F;
				}
			}
		}
		float[] swap = next;
		next = current;
		current = swap;
	}

	private int colourAt(int index) {
		// Flowing lava reads the field shifted one row further every three ticks.
		int source = flowing ? (index - (tick / 3) * SIZE) & 255 : index;
		// The field is doubled and clamped to 0..1 before colouring.
		float avg = current[source] * 2.0F;
		if (avg > 1.0F) {
			avg = 1.0F;
		}
		if (avg < 0.0F) {
			avg = 0.0F;
		}
		// Red spans 155..255, green 0..255 and blue 0..128. For example, avg 0.5 gives red 205,
		// green 63, blue 8.
		int red = (int) (avg * 100.0F + 155.0F);
		int green = (int) (avg * avg * 255.0F);
		int blue = (int) (avg * avg * avg * avg * 128.0F);
		return 0xFF000000 | (red << 16) | (green << 8) | blue;
	}
}
