// Stand-in for the host's net.minecraft.sounds.Musics: only what this mod calls (see README, "stubs/").
package net.minecraft.sounds;

public final class Musics {
    /** Survival game music, 10 to 20 minutes apart. */
    public static final Music GAME = new Music(SoundEvents.MUSIC_GAME, 12000, 24000, false);

    private Musics() {
    }
}
