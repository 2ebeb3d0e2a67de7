package com.belradex.tgtne.client.era;

import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;

import net.minecraft.core.BlockPos;

/**
 * Which colour tints apply at a position, judged by the era governing it.
 */
public final class EraTint {

    /**
     * The first version with biome colours.
     */
    private static final String BIOME_COLOURS_FROM = "a1.2.0";

    /**
     * The first version with water colours.
     */
    private static final String WATER_COLOURS_FROM = "b1.7.3";


    /** Marker value for no tint. */
    public static final int NO_TINT = -1;

    /**
     * The first version whose foliage counts as untinted before biome colours.
     */
    private static final String FOLIAGE_FROM = "c0.30_01c";

    private EraTint() {}

    /**
     * True when the era at this position predates biome colours.
     */
    public static boolean untinted(BlockPos pos) {
        MinecraftEra era = eraAt(pos);
        if (era == null) {
            // With no era at all, tints stay on.
            return false;
        }
        return !EraTimeline.availableAtIndex(BIOME_COLOURS_FROM, EraTimeline.indexOf(era));
    }

    /**
     * True when the era is at or after {@code c0.30_01c} but still before biome colours.
     */
    public static boolean foliageUntinted(BlockPos pos) {
        MinecraftEra era = eraAt(pos);
        if (era == null) {
            return false;
        }
        int index = EraTimeline.indexOf(era);
        // Eras before c0.30_01c return false here, even where untinted() is true for them.
        if (!EraTimeline.availableAtIndex(FOLIAGE_FROM, index)) {
            return false;
        }
        return !EraTimeline.availableAtIndex(BIOME_COLOURS_FROM, index);
    }

    /**
     * True when the era at this position predates water colours.
     */
    public static boolean waterUntinted(BlockPos pos) {
        MinecraftEra era = eraAt(pos);
        if (era == null) {
            return false;
        }
        return !EraTimeline.availableAtIndex(WATER_COLOURS_FROM, EraTimeline.indexOf(era));
    }

    /**
     * The era governing a position: the chunk's own stamped era when it has a known one,
     * else the client's current era.
     */
    public static MinecraftEra eraAt(BlockPos pos) {
        if (pos != null) {
            String id = ClientChunkEraTracker.eraIdAt(pos);
            // An empty id means the chunk carries no era; an id unknown to the registry also falls
            // back to the current era.
            if (!id.isEmpty()) {
                MinecraftEra chunkEra = EraRegistry.byId(id).orElse(null);
                if (chunkEra != null) {
                    return chunkEra;
                }
            }
        }
        // May be null, which every tint check above treats as tinted.
        return ClientEraState.getCurrent();
    }
}
