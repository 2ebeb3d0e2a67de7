// Stand-in for the host's net.minecraft.client.resources.model.geometry.BakedQuad: only what this mod calls (see README, "stubs/").
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

/**
 * One baked face: four corner positions, their UVs (each packed as by UVPair.pack), the face it
 * points to and how it is drawn.
 */
public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
                        long packedUV0, long packedUV1, long packedUV2, long packedUV3,
                        Direction direction, MaterialInfo materialInfo) {

    /** The sprite and draw settings; layer and itemRenderType are carried through unread. */
    public record MaterialInfo(TextureAtlasSprite sprite, Object layer, Object itemRenderType,
                               int tintIndex, boolean shade, int lightEmission) {
    }
}
