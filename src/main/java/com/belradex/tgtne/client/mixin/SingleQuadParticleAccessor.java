/*
 * Getter and setter for SingleQuadParticle's sprite field. TerrainParticleEraMixin uses them to
 * read a new particle's sprite and replace it with an era sprite.
 */
package com.belradex.tgtne.client.mixin;

import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the particle's sprite for era-texture swapping.
 */
@Mixin(SingleQuadParticle.class)
public interface SingleQuadParticleAccessor {
    @Accessor("sprite")
    TextureAtlasSprite tgtne_sprite();

    @Accessor("sprite")
    void tgtne_setSprite(TextureAtlasSprite sprite);
}
