package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.EraSoundProvider;

import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Era's sound samples. The library's ResourceProvider is wrapped by
 * EraSoundProvider at construction, and the locations passed to
 * getCompleteBuffer and getStream are mapped to their era locations.
 */
@Mixin(SoundBufferLibrary.class)
public class SoundBufferLibraryEraMixin {
    /** Wraps the provider the library reads sounds from. */
    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true)
    private static ResourceProvider tgtne_eraSounds(ResourceProvider provider) {
        // Every library constructed receives the era-wrapped provider instead of the one passed
        // in.
        return EraSoundProvider.wrap(provider);
    }

    /** Era-relative location for buffer fetch and streaming. */
    @ModifyVariable(method = "getCompleteBuffer", at = @At("HEAD"), argsOnly = true)
    private Identifier tgtne_eraBufferKey(Identifier location) {
        // getCompleteBuffer and getStream use the same mapping, so buffered and streamed playback
        // resolve a sound to the same era location.
        return EraSoundProvider.eraLocation(location);
    }

    @ModifyVariable(method = "getStream", at = @At("HEAD"), argsOnly = true)
    private Identifier tgtne_eraStreamKey(Identifier location) {
        return EraSoundProvider.eraLocation(location);
    }
}
