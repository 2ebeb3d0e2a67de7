/*
 * Holds the worldgen gates. Static tables, filled once during class initialisation, map a registry
 * path to the first launcher version that has it. Each allowed check turns both that version and
 * the asked era into positions in the EraRegistry list and compares the two. Biomes and features
 * also carry fallback chains naming what stood in before them, structures also match variant
 * families by prefix, and the legacy climate biomes skip the biome table whenever LegacyBiomes
 * dresses the era.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The eras in {@link EraRegistry} order, and the worldgen gates that ask whether a biome, placed
 * feature or structure (by registry path) had been added to the game by a given era.
 *
 * <p>Each gate table maps a path to the launcher id of the first timeline version that has it.
 * Paths not in a table are never gated.
 */
public final class EraTimeline {

    /** biome path -> first version. */
    private static final Map<String, String> BIOMES = new HashMap<>();
    /** biome path -> the older biome that stands in for it before it existed. */
    private static final Map<String, String> BIOME_FALLBACKS = new HashMap<>();
    /** placed feature path -> first version. Only features added from 1.0 on are listed: older
     *  eras skip vanilla decoration altogether. */
    private static final Map<String, String> FEATURES = new HashMap<>();
    /** placed feature path -> the older feature that did its job before it existed. */
    private static final Map<String, String> FEATURE_FALLBACKS = new HashMap<>();
    /** structure path -> first version. */
    private static final Map<String, String> STRUCTURES = new HashMap<>();
    /** structure path prefix -> first version, for families with one entry per variant. */
    private static final Map<String, String> STRUCTURE_PREFIXES = Map.of(
            "village_", "1.14.4",       // jigsaw villages; older eras get EraVillages' legacy ones
            "ruined_portal", "1.16.5");
    /**
     * The names {@link LegacyBiomes#select} returns. They are allowed wherever LegacyBiomes picks
     * them, although the old climate also had savannas and rainforests long before the modern
     * savanna and jungle biomes arrived.
     */
    private static final Set<String> LEGACY_CLIMATE_BIOMES = Set.of(
            "snowy_plains", "savanna", "desert", "swamp", "taiga", "plains", "forest", "jungle");

    static {
        // Classic had no biomes: every column is plains, and water is ocean.
        biome("plains", "rd-132211", null);
        // plains and ocean have no fallback, so biomeFallback returns null for them and any biome
        // chain stops here.
        biome("ocean", "rd-132211", null);
        // The legacy climate's biomes, from the first terrain that LegacyBiomes dresses.
        biome("forest", "inf-20100618", "plains");
        biome("taiga", "inf-20100618", "plains");
        biome("desert", "inf-20100618", "plains");
        biome("swamp", "inf-20100618", "plains");
        biome("snowy_plains", "inf-20100618", "plains");
        biome("nether_wastes", "a1.2.0", null);
        biome("river", "b1.8.1", "plains");
        biome("windswept_hills", "b1.8.1", "plains");
        biome("mushroom_fields", "1.0", "plains");
        biome("frozen_ocean", "1.0", "ocean");
        biome("frozen_river", "1.0", "river");
        biome("the_end", "1.0", null);
        biome("beach", "1.1", "plains");
        // Chains can run several links: bamboo_jungle falls back to jungle, which before 1.2.5
        // falls back to forest, which before inf-20100618 falls back to plains.
        biome("jungle", "1.2.5", "forest");
        // The World of Biomes update.
        biome("sunflower_plains", "1.7.10", "plains");
        biome("ice_spikes", "1.7.10", "snowy_plains");
        biome("flower_forest", "1.7.10", "forest");
        biome("birch_forest", "1.7.10", "forest");
        biome("old_growth_birch_forest", "1.7.10", "birch_forest");
        biome("dark_forest", "1.7.10", "forest");
        biome("old_growth_pine_taiga", "1.7.10", "taiga");
        biome("old_growth_spruce_taiga", "1.7.10", "taiga");
        biome("snowy_taiga", "1.7.10", "taiga");
        biome("savanna", "1.7.10", "plains");
        biome("savanna_plateau", "1.7.10", "savanna");
        biome("windswept_savanna", "1.7.10", "savanna");
        biome("windswept_gravelly_hills", "1.7.10", "windswept_hills");
        biome("windswept_forest", "1.7.10", "windswept_hills");
        biome("sparse_jungle", "1.7.10", "jungle");
        biome("badlands", "1.7.10", "desert");
        biome("eroded_badlands", "1.7.10", "badlands");
        biome("wooded_badlands", "1.7.10", "badlands");
        biome("snowy_beach", "1.7.10", "beach");
        biome("stony_shore", "1.7.10", "beach");
        biome("deep_ocean", "1.7.10", "ocean");
        biome("small_end_islands", "1.9.4", "the_end");
        biome("end_midlands", "1.9.4", "the_end");
        biome("end_highlands", "1.9.4", "the_end");
        biome("end_barrens", "1.9.4", "the_end");
        biome("warm_ocean", "1.13.2", "ocean");
        biome("lukewarm_ocean", "1.13.2", "ocean");
        biome("cold_ocean", "1.13.2", "ocean");
        biome("deep_lukewarm_ocean", "1.13.2", "deep_ocean");
        biome("deep_cold_ocean", "1.13.2", "deep_ocean");
        biome("deep_frozen_ocean", "1.13.2", "frozen_ocean");
        biome("bamboo_jungle", "1.14.4", "jungle");
        biome("soul_sand_valley", "1.16.5", "nether_wastes");
        biome("crimson_forest", "1.16.5", "nether_wastes");
        biome("warped_forest", "1.16.5", "nether_wastes");
        biome("basalt_deltas", "1.16.5", "nether_wastes");
        biome("meadow", "1.18.2", "plains");
        biome("grove", "1.18.2", "snowy_taiga");
        biome("snowy_slopes", "1.18.2", "snowy_plains");
        // frozen_peaks leads to snowy_slopes, then snowy_plains, then plains; the caller stops at
        // the first link the era allows.
        biome("frozen_peaks", "1.18.2", "snowy_slopes");
        biome("jagged_peaks", "1.18.2", "snowy_slopes");
        biome("stony_peaks", "1.18.2", "windswept_hills");
        // Cave biomes have no surface stand-in; their own features are gated instead.
        biome("lush_caves", "1.18.2", null);
        biome("dripstone_caves", "1.18.2", null);
        biome("deep_dark", "1.19.3", null);
        biome("mangrove_swamp", "1.19.3", "swamp");
        biome("cherry_grove", "1.20.1", "meadow");
        biome("pale_garden", "1.21.4", "dark_forest");

        // These entries have no fallback, so featureFallback returns null for them in eras before
        // their version.
        feature("mushroom_island_vegetation", "1.0", null);
        feature("ore_emerald", "1.3.2", null);
        feature("desert_well", "1.3.2", null);
        feature("ore_quartz_nether", "1.5.2", null);
        feature("patch_tall_grass", "1.7.10", null);
        feature("patch_sunflower", "1.7.10", null);
        feature("patch_large_fern", "1.7.10", null);
        feature("forest_flowers", "1.7.10", null);
        feature("flower_flower_forest", "1.7.10", null);
        feature("forest_rock", "1.7.10", null);
        feature("ice_spike", "1.7.10", null);
        feature("ice_patch", "1.7.10", null);
        feature("ore_gold_extra", "1.7.10", null);
        feature("ore_granite_upper", "1.8.9", null);
        feature("ore_granite_lower", "1.8.9", null);
        feature("ore_diorite_upper", "1.8.9", null);
        feature("ore_diorite_lower", "1.8.9", null);
        feature("ore_andesite_upper", "1.8.9", null);
        feature("ore_andesite_lower", "1.8.9", null);
        feature("fossil_upper", "1.10.2", null);
        feature("fossil_lower", "1.10.2", null);
        feature("ore_magma", "1.10.2", null);
        feature("kelp_cold", "1.13.2", null);
        feature("kelp_warm", "1.13.2", null);
        // Nine seagrass variants, all gated at 1.13.2 under the path seagrass_<name>.
        for (String s : new String[] {"simple", "river", "swamp", "normal", "cold", "deep_cold", "deep",
                "warm", "deep_warm"}) {
            feature("seagrass_" + s, "1.13.2", null);
        }
        feature("sea_pickle", "1.13.2", null);
        feature("warm_ocean_vegetation", "1.13.2", null);
        feature("iceberg_packed", "1.13.2", null);
        feature("iceberg_blue", "1.13.2", null);
        feature("blue_ice", "1.13.2", null);
        feature("bamboo", "1.14.4", null);
        feature("bamboo_light", "1.14.4", null);
        feature("bamboo_vegetation", "1.14.4", null);
        feature("patch_berry_common", "1.14.4", null);
        feature("patch_berry_rare", "1.14.4", null);
        for (String s : new String[] {"crimson_forest_vegetation", "warped_forest_vegetation", "nether_sprouts",
                "twisting_vines", "weeping_vines", "crimson_fungi", "warped_fungi", "basalt_pillar",
                "basalt_blobs", "blackstone_blobs", "delta", "small_basalt_columns", "large_basalt_columns",
                "spring_delta", "patch_soul_fire", "ore_ancient_debris_large", "ore_debris_small",
                "ore_blackstone", "ore_gold_nether", "ore_gold_deltas", "ore_quartz_deltas"}) {
            feature(s, "1.16.5", null);
        }
        feature("ore_copper", "1.17.1", null);
        feature("ore_copper_large", "1.17.1", null);
        feature("ore_tuff", "1.17.1", null);
        feature("amethyst_geode", "1.17.1", null);
        feature("glow_lichen", "1.17.1", null);
        for (String s : new String[] {"dripstone_cluster", "large_dripstone", "pointed_dripstone",
                "lush_caves_ceiling_vegetation", "cave_vines", "lush_caves_clay", "lush_caves_vegetation",
                "rooted_azalea_tree", "spore_blossom", "classic_vines_cave_feature", "ore_clay",
                "ore_diamond_large", "ore_diamond_buried", "underwater_magma"}) {
            feature(s, "1.18.2", null);
        }
        feature("sculk_vein", "1.19.3", null);
        feature("sculk_patch_deep_dark", "1.19.3", null);
        feature("sculk_patch_ancient_city", "1.19.3", null);
        feature("ore_diamond_medium", "1.19.3", null);
        // trees_swamp is not in the table, so it is never gated, and featureFallback always hands
        // it back for trees_mangrove before 1.19.3.
        feature("trees_mangrove", "1.19.3", "trees_swamp");
        feature("trees_cherry", "1.20.1", null);
        feature("flower_cherry", "1.20.1", null);
        feature("pale_garden_vegetation", "1.21.4", "dark_forest_vegetation");
        feature("pale_moss_patch", "1.21.4", null);
        feature("pale_garden_flowers", "1.21.4", null);
        feature("flower_pale_garden", "1.21.4", null);
        // Spring to Life: leaf litter, wildflowers, bushes and fallen trees.
        feature("trees_birch_and_oak_leaf_litter", "1.21.5", "trees_birch_and_oak");
        feature("wildflowers_meadow", "1.21.5", "flower_meadow");
        feature("wildflowers_birch_forest", "1.21.5", null);
        feature("patch_leaf_litter", "1.21.5", null);
        feature("patch_bush", "1.21.5", null);
        feature("patch_firefly_bush_near_water", "1.21.5", null);
        feature("patch_firefly_bush_swamp", "1.21.5", null);
        feature("patch_firefly_bush_near_water_swamp", "1.21.5", null);
        feature("patch_dry_grass_badlands", "1.21.5", null);
        feature("patch_dry_grass_desert", "1.21.5", null);
        for (String s : new String[] {"oak", "birch", "super_birch", "jungle", "spruce"}) {
            feature("fallen_" + s + "_tree", "1.21.5", null);
        }

        // Exact paths only; families with variants, such as villages and ruined portals, go
        // through STRUCTURE_PREFIXES instead.
        structure("stronghold", "b1.8.1");
        structure("mineshaft", "b1.8.1");
        structure("fortress", "1.0");
        structure("desert_pyramid", "1.3.2");
        structure("jungle_pyramid", "1.3.2");
        structure("swamp_hut", "1.4.7");
        structure("mineshaft_mesa", "1.7.10");
        structure("monument", "1.8.9");
        structure("igloo", "1.9.4");
        structure("end_city", "1.9.4");
        structure("mansion", "1.11.2");
        structure("buried_treasure", "1.13.2");
        structure("shipwreck", "1.13.2");
        structure("shipwreck_beached", "1.13.2");
        structure("ocean_ruin_cold", "1.13.2");
        structure("ocean_ruin_warm", "1.13.2");
        structure("pillager_outpost", "1.14.4");
        structure("bastion_remnant", "1.16.5");
        structure("nether_fossil", "1.16.5");
        structure("ancient_city", "1.19.3");
        structure("trail_ruins", "1.20.1");
        structure("trial_chambers", "1.21.1");
    }

    private EraTimeline() {
    }

    /**
     * A repeated path would replace the version but keep the earlier fallback when the new call
     * passes null; no path is listed twice above.
     */
    private static void biome(String path, String from, String fallback) {
        BIOMES.put(path, from);
        if (fallback != null) BIOME_FALLBACKS.put(path, fallback);
    }

    /**
     * The same put rules as biome(): the fallback map gets an entry only when a fallback is given.
     */
    private static void feature(String path, String from, String fallback) {
        FEATURES.put(path, from);
        if (fallback != null) FEATURE_FALLBACKS.put(path, fallback);
    }

    private static void structure(String path, String from) {
        STRUCTURES.put(path, from);
    }

    /** Position of the era on the timeline, or -1 for null or an era not in the registry. */
    public static int indexOf(MinecraftEra era) {
        // List.indexOf compares with equals, which MinecraftEra does not override, so only the
        // registry's own instances are found; a separately built era with the same id gives -1.
        return era == null ? -1 : EraRegistry.all().indexOf(era);
    }

    /** Position of the first era standing for that launcher version, or -1 when none does. */
    public static int indexOfManifest(String versionManifestId) {
        List<MinecraftEra> eras = EraRegistry.all();
        // Scans from the start, so when two eras share a manifest id the earlier one wins; every
        // gate check runs this scan once per call.
        for (int i = 0; i < eras.size(); i++) {
            if (eras.get(i).versionManifestId().equals(versionManifestId)) return i;
        }
        return -1;
    }

    /**
     * True if the version is at or before the timeline position. A version that is not on the
     * timeline counts as older than every era, so it gates nothing; a position of -1 (no era) has
     * only such versions.
     */
    public static boolean availableAtIndex(String versionManifestId, int index) {
        // E.g. if b1.8.1 sits at position 12, eras at 12 or later pass and an era at 11 does not.
        // An unknown version gives -1, which every index of -1 or more satisfies.
        return indexOfManifest(versionManifestId) <= index;
    }

    /**
     * Shared by the feature and biome checks; structures repeat the same comparison themselves
     * because of their prefix lookup.
     */
    private static boolean allowed(Map<String, String> table, MinecraftEra era, String path) {
        String from = table.get(path);
        // A path missing from the table needs no lookup at all; otherwise both the version and the
        // era become positions.
        return from == null || availableAtIndex(from, indexOf(era));
    }

    public static boolean structureAllowed(MinecraftEra era, String path) {
        String from = STRUCTURES.get(path);
        // Prefixes are consulted only when there is no exact entry. E.g. village_plains has no
        // exact entry and gets 1.14.4 from village_; no path can match both prefixes.
        if (from == null) {
            for (Map.Entry<String, String> e : STRUCTURE_PREFIXES.entrySet()) {
                if (path.startsWith(e.getKey())) from = e.getValue();
            }
        }
        return from == null || availableAtIndex(from, indexOf(era));
    }

    public static boolean biomeAllowed(MinecraftEra era, String path) {
        // The shortcut comes first, so e.g. savanna is allowed under the legacy climate even in
        // eras before its table version, 1.7.10; otherwise the table decides.
        if (LEGACY_CLIMATE_BIOMES.contains(path) && LegacyBiomes.appliesTo(era)) return true;
        return allowed(BIOMES, era, path);
    }

    /** The biome that stands in for this one in eras before it, or null for none. The caller
     *  walks the chain and checks each link against the era. */
    public static String biomeFallback(String path) {
        // Unlike featureFallback, this returns only the next link and checks nothing against the
        // era.
        return BIOME_FALLBACKS.get(path);
    }

    /**
     * Only paths in FEATURES are gated; any unlisted path is allowed in every era.
     */
    public static boolean featureAllowed(MinecraftEra era, String path) {
        return allowed(FEATURES, era, path);
    }

    /**
     * The first feature down the fallback chain of {@code path} that the era allows, or null when
     * the chain is empty or every link is gated.
     */
    public static String featureFallback(MinecraftEra era, String path) {
        String link = FEATURE_FALLBACKS.get(path);
        // Each step follows one link, and the chain must not loop back on itself or this never
        // ends. E.g. pale_garden_vegetation before 1.21.4 yields dark_forest_vegetation, which is
        // ungated.
        while (link != null && !featureAllowed(era, link)) {
            link = FEATURE_FALLBACKS.get(link);
        }
        // The path itself is never returned, even when the era allows it; a path with no fallback,
        // or one whose links are all gated, gives null.
        return link;
    }
}
