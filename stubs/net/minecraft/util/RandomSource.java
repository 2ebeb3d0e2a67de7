// Stand-in for the host's net.minecraft.util.RandomSource: only what this mod calls (see README, "stubs/").
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomSupport;

/** A seeded random number source. */
public interface RandomSource {

    /** A source seeded from the clock. */
    static RandomSource create() {
        return create(RandomSupport.generateUniqueSeed());
    }

    /** A source with the given seed: the same seed always gives the same sequence. */
    static RandomSource create(long seed) {
        return new LegacyRandomSource(seed);
    }

    void setSeed(long seed);

    int nextInt();

    /** A value in [0, bound); bound must be positive. */
    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();
}
