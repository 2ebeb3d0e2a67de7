// Stand-in for the host's net.minecraft.sounds.Music: only what this mod calls (see README, "stubs/").
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** A music track kind: its sound and the delay range (ticks) before it plays. */
public record Music(Holder<SoundEvent> sound, int minDelay, int maxDelay, boolean replaceCurrentMusic) {
}
