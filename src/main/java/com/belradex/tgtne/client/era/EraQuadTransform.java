package com.belradex.tgtne.client.era;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadAtlas;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadTransform;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.AtlasManager;

import org.joml.Vector2f;

/**
 * Per-era quad retexture as a Fabric renderer {@link QuadTransform}: rewrites
 * each quad's UVs from its source sprite into the era's sprite in place.
 */
public final class EraQuadTransform implements QuadTransform {

    /** One reusable transformer per thread. */
    private static final ThreadLocal<EraQuadTransform> POOL = ThreadLocal.withInitial(EraQuadTransform::new);

    private String eraId = "";
    /**
     * Reused for every vertex; safe only because each thread has its own instance.
     */
    private final Vector2f scratch = new Vector2f();

    public static EraQuadTransform forEra(String eraId) {
        EraQuadTransform transform = POOL.get();
        // Null becomes "" so the isEmpty check in transform never sees null.
        transform.eraId = eraId == null ? "" : eraId;
        return transform;
    }

    /**
     * Resolve the atlas for the quad being drawn, first by the atlas id and
     * then by its texture location; null when neither is known.
     */
    private static TextureAtlas resolveAtlas(MutableQuadView quad) {
        AtlasManager manager = Minecraft.getInstance().getAtlasManager();
        QuadAtlas kind = quad.atlas();
        // Tries the atlas id first and falls back to the texture location. Any throwable from
        // either lookup just means no atlas.
        try {
            return manager.getAtlasOrThrow(kind.getId());
        } catch (Throwable ignored) {
            try {
                return manager.getAtlasOrThrow(kind.getTextureLocation());
            } catch (Throwable ignored2) {
                return null;
            }
        }
    }

    @Override
    public boolean transform(MutableQuadView quad) {
        // Returning true keeps the quad and false removes it; with no era the quad passes through
        // untouched.
        if (eraId.isEmpty()) return true;

        TextureAtlasSprite source = null;
        try {
            TextureAtlas atlas = resolveAtlas(quad);
            if (atlas != null) {
                source = atlas.spriteFinder().find(quad);
            }
        } catch (Throwable t) {
            // keep the quad unchanged rather than failing the transform
            EraQuadRemapper.noteTransformFailure("atlas/spriteFinder: " + t);
            return true;
        }
        if (source == null) {
            EraQuadRemapper.noteTransformFailure("source sprite not found");
            return true;
        }

        // the only case that removes a quad
        if (EraQuadRemapper.dropsQuad(eraId, source)) {
            return false;
        }

        TextureAtlasSprite target = EraQuadRemapper.targetSprite(eraId, source);
        if (target == null || target == source) {
            // no era sprite: the quad keeps its original UVs
            EraQuadRemapper.noteTransformFailure("no era sprite for " + source.contents().name());
            return true;
        }

        float sourceWidth = source.getU1() - source.getU0();
        float sourceHeight = source.getV1() - source.getV0();
        // A zero-size source would divide by zero, so the quad is kept as is. This case records no
        // failure.
        if (sourceWidth == 0f || sourceHeight == 0f) return true;

        float targetWidth = target.getU1() - target.getU0();
        float targetHeight = target.getV1() - target.getV0();

        for (int i = 0; i < 4; i++) {
            quad.copyUv(i, scratch);
            // The same linear remapping as EraQuadRemapper.shift, applied in place to each of the
            // four vertices.
            float localU = (scratch.x - source.getU0()) / sourceWidth;
            float localV = (scratch.y - source.getV0()) / sourceHeight;
            quad.uv(i,
                    target.getU0() + localU * targetWidth,
                    target.getV0() + localV * targetHeight);
        }
        // Counted once per quad, not per vertex.
        EraQuadRemapper.noteTransformApplied();
        return true;
    }
}
