// Stand-in for the host's net.minecraft.client.sounds.SoundEngine: only what this mod calls (see README, "stubs/").
package net.minecraft.client.sounds;

/** No playback in the stand-in; only the result type of a play request. */
public class SoundEngine {
    public enum PlayResult {
        /**
         * The host's enum also has STARTED and STARTED_SILENTLY.
         */
        NOT_STARTED
    }
}
