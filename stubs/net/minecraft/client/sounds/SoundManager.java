// Stand-in for the host's net.minecraft.client.sounds.SoundManager: only what this mod calls (see README, "stubs/").
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.Identifier;

/** No sound is played by the stand-in; only the silent pick is kept. */
public class SoundManager {
    /** The pick that stands for silence. */
    public static final Sound EMPTY_SOUND = new Sound(Identifier.withDefaultNamespace("empty"), 1);
}
