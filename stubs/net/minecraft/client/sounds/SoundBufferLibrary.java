// Stand-in for the host's net.minecraft.client.sounds.SoundBufferLibrary: only what this mod calls (see README, "stubs/").
package net.minecraft.client.sounds;

/** Holds no decoded buffers in the stand-in. */
public class SoundBufferLibrary {
    /** Drops every cached buffer (none here). */
    public void clear() {
    }
}
