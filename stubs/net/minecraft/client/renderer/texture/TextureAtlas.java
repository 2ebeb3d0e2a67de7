// Stand-in for the host's net.minecraft.client.renderer.texture.TextureAtlas: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.renderer.v1.sprite.SpriteFinder;
import net.minecraft.resources.Identifier;

/** One atlas: its location and the sprites stitched into it, by texture name. */
public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    public static final Identifier LOCATION_ITEMS = Identifier.withDefaultNamespace("textures/atlas/items.png");

    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(Identifier location, List<TextureAtlasSprite> sprites) {
        this.location = location;
        for (TextureAtlasSprite sprite : sprites) {
            this.sprites.put(sprite.contents().name(), sprite);
        }
    }

    public Identifier location() {
        return location;
    }

    /** The sprite stitched under {@code name}, or null. */
    public TextureAtlasSprite getSprite(Identifier name) {
        // Unknown names give null, while the host's atlas returns its missing-texture sprite.
        return sprites.get(name);
    }

    /** Finds the sprite whose UV rectangle holds the centre of a quad's four UVs; null when none does. */
    public SpriteFinder spriteFinder() {
        return quad -> {
            org.joml.Vector2f uv = new org.joml.Vector2f();
            float u = 0f;
            float v = 0f;
            for (int i = 0; i < 4; i++) {
                quad.copyUv(i, uv);
                u += uv.x / 4f;
                v += uv.y / 4f;
            }
            for (TextureAtlasSprite sprite : sprites.values()) {
                if (u >= sprite.getU0() && u <= sprite.getU1() && v >= sprite.getV0() && v <= sprite.getV1()) {
                    return sprite;
                }
            }
            return null;
        };
    }
}
