// Stand-in for the host's net.minecraft.world.level.chunk.PalettedContainer: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * 16x16x16 values stored as indices into a palette of the distinct values written so far. The
 * palette only grows, so it may still list a value that no cell holds any more.
 */
public class PalettedContainer<T> {
    private final List<T> palette = new ArrayList<>();
    private final short[] data = new short[4096];

    public PalettedContainer(T initial) {
        palette.add(initial);
    }

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }

    public synchronized T get(int x, int y, int z) {
        return palette.get(data[index(x, y, z)]);
    }

    /**
     * In the game, writes from two threads at once fail with an error instead of waiting; here the
     * synchronized methods just take turns.
     */
    public synchronized T getAndSet(int x, int y, int z, T value) {
        int id = -1;
        for (int i = 0; i < palette.size(); i++) {
            if (palette.get(i) == value) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            id = palette.size();
            palette.add(value);
        }
        int at = index(x, y, z);
        T old = palette.get(data[at]);
        data[at] = (short) id;
        return old;
    }

    /** False only when no palette value passes, so no cell can hold a value that passes. */
    public synchronized boolean maybeHas(Predicate<T> test) {
        for (T value : palette) {
            if (test.test(value)) {
                return true;
            }
        }
        return false;
    }
}
