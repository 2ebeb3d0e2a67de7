// Stand-in for the host's net.minecraft.client.renderer.texture.TextureAtlasSprite: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** A sprite's place on its atlas: the atlas it belongs to and its UV rectangle there. */
public class TextureAtlasSprite {
    private final Identifier atlasLocation;
    private final SpriteContents contents;
    private final float u0;
    private final float v0;
    private final float u1;
    private final float v1;

    /**
     * The UVs are given directly, while the host works them out from the sprite's pixel position
     * and the atlas size.
     */
    public TextureAtlasSprite(Identifier atlasLocation, SpriteContents contents, float u0, float v0, float u1, float v1) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
    }

    public Identifier atlasLocation() {
        return atlasLocation;
    }

    public SpriteContents contents() {
        return contents;
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }
}
