/*
 * Getter for SoundEngine's soundBuffers field, which exposes the SoundBufferLibrary that the
 * engine loads sound data from.
 */
package com.belradex.tgtne.client.mixin;

import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the sound engine's buffer library. */
@Mixin(SoundEngine.class)
public interface SoundEngineAccessor {
    @Accessor("soundBuffers") SoundBufferLibrary tgtne_soundBuffers();
}
