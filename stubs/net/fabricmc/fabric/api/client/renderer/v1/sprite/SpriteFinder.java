// Stand-in for the host's net.fabricmc.fabric.api.client.renderer.v1.sprite.SpriteFinder: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.renderer.v1.sprite;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableQuadView;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** Tells which sprite of an atlas a quad is textured with. */
@FunctionalInterface
public interface SpriteFinder {
    TextureAtlasSprite find(MutableQuadView quad);
}
