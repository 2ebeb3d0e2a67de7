package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>Beta 1.8 – release: biome heights.</b> Each biome has a root height (its base
 * level relative to sea level) and a variation (its roughness). The terrain
 * interpolates both across a 5×5 kernel ({@link Beta18LevelGen}).
 *
 * <p>{@link #DEFAULT} ({@code 0.1, 0.2}) is used for any biome not listed in the
 * table that applies to the era.
 */
public final class Beta18Heights {

    /** Root height and variation (roughness) of a biome. */
    public record Height(float rootHeight, float variation) { }

    private static final Height DEFAULT = new Height(0.1F, 0.2F);

    /**
     * Modern table. Lookups use exact keys on the path passed to of(). Plains and forest are
     * listed in neither table, so they get DEFAULT.
     */
    private static final Map<String, Height> BY_BIOME = new HashMap<>();
    static {
        // --- Water ---
        BY_BIOME.put("ocean",                 new Height(-1.0F, 0.1F));
        BY_BIOME.put("frozen_ocean",          new Height(-1.0F, 0.1F));
        BY_BIOME.put("cold_ocean",            new Height(-1.0F, 0.1F));
        BY_BIOME.put("lukewarm_ocean",        new Height(-1.0F, 0.1F));
        BY_BIOME.put("warm_ocean",            new Height(-1.0F, 0.1F));
        // Root heights must stay above -2. The blend weight divides by rootHeight + 2, so -1.8
        // gives a divisor of 0.2. At -2 or below, weights become infinite or negative.
        BY_BIOME.put("deep_ocean",            new Height(-1.8F, 0.1F));
        BY_BIOME.put("deep_frozen_ocean",     new Height(-1.8F, 0.1F));
        BY_BIOME.put("deep_cold_ocean",       new Height(-1.8F, 0.1F));
        BY_BIOME.put("deep_lukewarm_ocean",   new Height(-1.8F, 0.1F));
        // Variation 0 is allowed. The generator remaps it to scale 0.1, so the falloff divisor
        // never reaches zero.
        BY_BIOME.put("river",                 new Height(-0.5F, 0.0F));
        BY_BIOME.put("frozen_river",          new Height(-0.5F, 0.0F));
        // --- Shores / low ---
        BY_BIOME.put("beach",                 new Height(0.0F, 0.025F));
        BY_BIOME.put("snowy_beach",           new Height(0.0F, 0.025F));
        BY_BIOME.put("mushroom_field_shore",  new Height(0.0F, 0.025F));
        BY_BIOME.put("stony_shore",           new Height(0.1F, 0.8F));
        BY_BIOME.put("desert",                new Height(0.125F, 0.05F));
        BY_BIOME.put("snowy_plains",          new Height(0.125F, 0.05F));
        BY_BIOME.put("ice_spikes",            new Height(0.125F, 0.05F));
        BY_BIOME.put("savanna",               new Height(0.125F, 0.05F));
        // --- Forests / wetlands ---
        BY_BIOME.put("taiga",                 new Height(0.2F, 0.2F));
        BY_BIOME.put("snowy_taiga",           new Height(0.2F, 0.2F));
        BY_BIOME.put("old_growth_pine_taiga", new Height(0.2F, 0.2F));
        BY_BIOME.put("old_growth_spruce_taiga", new Height(0.2F, 0.2F));
        BY_BIOME.put("swamp",                 new Height(-0.2F, 0.1F));
        BY_BIOME.put("mangrove_swamp",        new Height(-0.2F, 0.1F));
        BY_BIOME.put("mushroom_fields",       new Height(0.2F, 0.3F));
        // --- Hills / elevation ---
        BY_BIOME.put("windswept_hills",         new Height(1.0F, 0.5F));
        BY_BIOME.put("windswept_gravelly_hills", new Height(1.0F, 0.5F));
        BY_BIOME.put("windswept_forest",        new Height(1.0F, 0.5F));
        BY_BIOME.put("jagged_peaks",            new Height(1.0F, 0.5F));
        BY_BIOME.put("frozen_peaks",            new Height(1.0F, 0.5F));
        BY_BIOME.put("stony_peaks",             new Height(1.0F, 0.5F));
        BY_BIOME.put("windswept_savanna",       new Height(0.45F, 0.3F));
        BY_BIOME.put("snowy_slopes",            new Height(0.45F, 0.3F));
        BY_BIOME.put("grove",                   new Height(0.45F, 0.3F));
        BY_BIOME.put("meadow",                  new Height(0.45F, 0.3F));
        BY_BIOME.put("cherry_grove",            new Height(0.45F, 0.3F));
        // Plateaus pair a high root with almost no variation, which gives raised flat tops.
        BY_BIOME.put("savanna_plateau",         new Height(1.5F, 0.025F));
        BY_BIOME.put("wooded_badlands",         new Height(1.5F, 0.025F));
        BY_BIOME.put("badlands_plateau",        new Height(1.5F, 0.025F));
    }

    /**
     * Pre-1.7 biome root height/variation values. Biomes not in this table fall back
     * to {@link #DEFAULT}.
     */
    private static final Map<String, Height> PRE_17 = new HashMap<>();
    static {
        // Water / shores
        PRE_17.put("ocean",                 new Height(-1.0F, 0.4F));
        // In this table deep ocean is no deeper than ocean.
        PRE_17.put("deep_ocean",            new Height(-1.0F, 0.4F));
        PRE_17.put("frozen_ocean",          new Height(-1.0F, 0.5F));
        PRE_17.put("river",                 new Height(-0.5F, 0.0F));
        PRE_17.put("frozen_river",          new Height(-0.5F, 0.0F));
        PRE_17.put("desert",                new Height( 0.1F, 0.2F));
        // Hills / mountains
        PRE_17.put("windswept_hills",          new Height( 0.25F, 1.5F));
        PRE_17.put("windswept_gravelly_hills", new Height( 0.25F, 1.5F));
        PRE_17.put("windswept_forest",         new Height( 0.25F, 1.5F));
        PRE_17.put("taiga",                 new Height( 0.1F, 0.4F));
        PRE_17.put("snowy_taiga",           new Height( 0.1F, 0.4F));
        PRE_17.put("swamp",                 new Height(-0.2F, 0.1F));
        PRE_17.put("snowy_slopes",          new Height( 0.3F, 1.3F));
        PRE_17.put("mushroom_fields",       new Height( 0.2F, 1.0F));
        PRE_17.put("mushroom_field_shore",  new Height(-1.0F, 0.1F));
        PRE_17.put("beach",                 new Height( 0.0F, 0.1F));
        PRE_17.put("snowy_beach",           new Height( 0.0F, 0.1F));
        PRE_17.put("stony_shore",           new Height( 0.0F, 0.1F));
        PRE_17.put("jungle",                new Height( 0.2F, 0.4F));
        PRE_17.put("sparse_jungle",         new Height( 0.2F, 0.4F));
    }

    /** Eras at/after this version use the modern heights. */
    private static final String BIOME_OVERHAUL_FROM = "1.7.10";

    /** True for eras that use the modern heights; false → pre-1.7 heights. */
    public static boolean usesModernHeights(MinecraftEra era) {
        // The 1.7.10 cutoff comparison is delegated to EraTimeline, using this era's timeline
        // index.
        return EraTimeline.availableAtIndex(BIOME_OVERHAUL_FROM, EraTimeline.indexOf(era));
    }

    /**
     * Heights for a biome path, era-aware. {@code modernHeights} selects the modern
     * table; otherwise the pre-1.7 table is used. Unknown → {@link #DEFAULT}.
     */
    public static Height of(String biomePath, boolean modernHeights) {
        // A null path yields DEFAULT instead of throwing.
        if (biomePath == null) return DEFAULT;
        // The tables are never merged. A biome listed only in the modern table, such as savanna,
        // falls back to DEFAULT under pre-1.7 heights.
        Height h = modernHeights ? BY_BIOME.get(biomePath) : PRE_17.get(biomePath);
        return h == null ? DEFAULT : h;
    }

    private Beta18Heights() { }
}
