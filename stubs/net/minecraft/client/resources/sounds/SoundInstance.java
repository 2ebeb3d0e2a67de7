// Stand-in for the host's net.minecraft.client.resources.sounds.SoundInstance: only what this mod calls (see README, "stubs/").
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

/** A sound about to be played, named by its event id. */
public interface SoundInstance {
    Identifier getIdentifier();
}
