// Stand-in for the host's net.minecraft.client.sounds.Weighted: only what this mod calls (see README, "stubs/").
package net.minecraft.client.sounds;

import net.minecraft.util.RandomSource;

/** A weighted choice that yields a T when picked. */
public interface Weighted<T> {
    /**
     * The host's interface also has preloadIfRequired, which this one lacks.
     */
    int getWeight();

    T getSound(RandomSource random);
}
