// Stand-in for the host's net.minecraft.sounds.SoundEvents: only what this mod calls (see README, "stubs/").
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The sound events this mod names, registered under their vanilla ids. */
public final class SoundEvents {
    public static final Holder<SoundEvent> MUSIC_GAME = register("music.game");

    private SoundEvents() {
    }

    private static Holder<SoundEvent> register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return BuiltInRegistries.SOUND_EVENT.wrapAsHolder(Registry.register(BuiltInRegistries.SOUND_EVENT, id, new SoundEvent(id)));
    }
}
