// Stand-in for the host's net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadAtlas: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

/** The atlas a quad's UVs refer to: its id and the texture the atlas is drawn from. */
public enum QuadAtlas {
    BLOCK(Identifier.withDefaultNamespace("blocks"), TextureAtlas.LOCATION_BLOCKS);

    private final Identifier id;
    private final Identifier textureLocation;

    QuadAtlas(Identifier id, Identifier textureLocation) {
        this.id = id;
        this.textureLocation = textureLocation;
    }

    public Identifier getId() {
        return id;
    }

    public Identifier getTextureLocation() {
        return textureLocation;
    }
}
