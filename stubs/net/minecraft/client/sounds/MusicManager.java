// Stand-in for the host's net.minecraft.client.sounds.MusicManager: only what this mod calls (see README, "stubs/").
package net.minecraft.client.sounds;

import net.minecraft.sounds.Music;

/** Plays no music in the stand-in. */
public class MusicManager {
    public void startPlaying(Music music) {
    }
}
