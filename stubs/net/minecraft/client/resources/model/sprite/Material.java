// Stand-in for the host's net.minecraft.client.resources.model.sprite.Material: only what this mod calls (see README, "stubs/").
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public final class Material {
    private Material() {
    }

    /** A material resolved to its sprite. */
    public record Baked(TextureAtlasSprite sprite) {
    }
}
