// Stand-in for the host's net.minecraft.world.level.levelgen.WorldgenRandom: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** Wraps another source and adds the world-generation seed helpers. */
public class WorldgenRandom implements RandomSource {
    private final RandomSource source;

    public WorldgenRandom(RandomSource source) {
        this.source = source;
    }

    /**
     * Seeds this source for one chunk's decoration from the world seed and the chunk's minimum
     * block x and z; returns the seed it set.
     */
    public long setDecorationSeed(long worldSeed, int blockX, int blockZ) {
        setSeed(worldSeed);
        long a = nextLong() | 1L;
        long b = nextLong() | 1L;
        long seed = (long) blockX * a + (long) blockZ * b ^ worldSeed;
        setSeed(seed);
        return seed;
    }

    /** Seeds this source for one feature (its index within a generation step) of a chunk. */
    public void setFeatureSeed(long decorationSeed, int index, int step) {
        setSeed(decorationSeed + index + 10000L * step);
    }

    @Override
    public void setSeed(long seed) {
        source.setSeed(seed);
    }

    @Override
    public int nextInt() {
        return source.nextInt();
    }

    @Override
    public int nextInt(int bound) {
        return source.nextInt(bound);
    }

    @Override
    public long nextLong() {
        // The game builds each value from next(bits), so with a non-legacy source its nextLong
        // joins the top halves of two longs; forwarding directly here gives other sequences.
        return source.nextLong();
    }

    @Override
    public boolean nextBoolean() {
        return source.nextBoolean();
    }

    @Override
    public float nextFloat() {
        return source.nextFloat();
    }

    @Override
    public double nextDouble() {
        return source.nextDouble();
    }
}
