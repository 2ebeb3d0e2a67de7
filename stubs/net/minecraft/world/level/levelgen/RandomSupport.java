// Stand-in for the host's net.minecraft.world.level.levelgen.RandomSupport: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.levelgen;

import java.util.concurrent.atomic.AtomicLong;

public final class RandomSupport {
    private static final AtomicLong COUNTER = new AtomicLong(0x2545F4914F6CDD1DL);

    private RandomSupport() {
    }

    /** A seed that differs on every call: a counter step mixed with the clock. */
    public static long generateUniqueSeed() {
        long z = COUNTER.addAndGet(0x9E3779B97F4A7C15L) ^ System.nanoTime();
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
