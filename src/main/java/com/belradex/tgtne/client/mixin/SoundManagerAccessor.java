/*
 * Getter for SoundManager's soundEngine field, which exposes the SoundEngine that the manager
 * drives.
 */
package com.belradex.tgtne.client.mixin;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the sound manager's engine. */
@Mixin(SoundManager.class)
public interface SoundManagerAccessor {
    @Accessor("soundEngine") SoundEngine tgtne_soundEngine();
}
