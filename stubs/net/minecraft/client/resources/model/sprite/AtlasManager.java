// Stand-in for the host's net.minecraft.client.resources.model.sprite.AtlasManager: only what this mod calls (see README, "stubs/").
package net.minecraft.client.resources.model.sprite;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/** The client's atlases, by location. */
public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new LinkedHashMap<>();

    public AtlasManager(List<TextureAtlas> atlases) {
        for (TextureAtlas atlas : atlases) {
            this.atlases.put(atlas.location(), atlas);
        }
    }

    /** Stand-in only: puts an atlas in (or replaces the one at its location), as a resource reload stitches it. */
    public void stitch(TextureAtlas atlas) {
        atlases.put(atlas.location(), atlas);
    }

    /** Throws IllegalArgumentException when no atlas has that location. */
    public TextureAtlas getAtlasOrThrow(Identifier location) {
        TextureAtlas atlas = atlases.get(location);
        if (atlas == null) {
            throw new IllegalArgumentException("No atlas " + location);
        }
        return atlas;
    }

    /** The sprite a SpriteId names, or null when its atlas or texture is not there. */
    public TextureAtlasSprite get(SpriteId id) {
        TextureAtlas atlas = atlases.get(id.atlasLocation());
        return atlas == null ? null : atlas.getSprite(id.texture());
    }
}
