package com.belradex.tgtne.client.era;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * Holds the era active on the current thread while fluid sprites are drawn,
 * so fluid sprites can be swapped for the era's own version.
 */
public final class EraFluidSwap {

    private static final ThreadLocal<String> ACTIVE_ERA = new ThreadLocal<>();

    private EraFluidSwap() {}

    /** Make {@code eraId} the active era on this thread. */
    public static void push(String eraId) {
        ACTIVE_ERA.set(eraId);
    }

    /** Clear the active era on this thread. */
    public static void pop() {
        // Clears the entry outright rather than restoring an earlier era, so pushes do not nest:
        // an inner push/pop pair leaves no era active for the outer caller.
        ACTIVE_ERA.remove();
    }

    /**
     * Resolve a sprite to the active era's version, or return it unchanged
     * when no era is active or the era has no sprite for it.
     */
    public static TextureAtlasSprite swap(TextureAtlasSprite sprite) {
        String eraId = ACTIVE_ERA.get();
        // An empty id is treated the same as no era.
        if (eraId != null && !eraId.isEmpty() && sprite != null) {
            TextureAtlasSprite swapped = EraQuadRemapper.targetSprite(eraId, sprite);
            // targetSprite returns null when the era has no sprite for this texture, so the input
            // sprite is kept.
            return swapped == null ? sprite : swapped;
        }
        return sprite;
    }
}
