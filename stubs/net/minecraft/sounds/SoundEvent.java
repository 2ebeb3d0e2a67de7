// Stand-in for the host's net.minecraft.sounds.SoundEvent: only what this mod calls (see README, "stubs/").
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A named sound, e.g. {@code minecraft:music.game}. */
public record SoundEvent(Identifier location) {
}
