package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Era content model — which vanilla content (decoration, structures, dimensions, weather, mobs) each
 * era's world may carry.
 *
 * Change a gate by editing the predicates below.
 */
public final class EraContent {

    private EraContent() {}

    // ── Era classification ──────────────────────────────────────────────────────────────────────

    /** True for pre-release eras. */
    public static boolean isLegacy(MinecraftEra era) {
        return EraTerrain.isPreRelease(era);
    }

    // ── Structure / decoration gates ────────────────────────────────────────────────────────────

    /** Vanilla decoration applies to every non-legacy era. */
    public static boolean vanillaDecoration(MinecraftEra era) { return !isLegacy(era); }

    /** Vanilla structures apply to every non-legacy era. */
    public static boolean vanillaStructures(MinecraftEra era) { return !isLegacy(era); }

    // ── Dimensions ──────────────────────────────────────────────────────────────────────────────

    /** The Nether exists for eras from a1.2.0 on. A null era counts as available. */
    public static boolean hasNether(MinecraftEra era) {
        return era == null || EraTimeline.availableAtIndex("a1.2.0", EraTimeline.indexOf(era));
    }

    /** The End exists for eras from 1.0 on. A null era counts as available. */
    public static boolean hasEnd(MinecraftEra era) {
        return era == null || EraTimeline.availableAtIndex("1.0", EraTimeline.indexOf(era));
    }

    /** Weather exists for eras from b1.5_01 on. A null era counts as available. */
    public static boolean hasWeather(MinecraftEra era) {
        return era == null || EraTimeline.availableAtIndex("b1.5_01", EraTimeline.indexOf(era));
    }

    // ── Mobs ────────────────────────────────────────────────────────────────────────────────────

    /** True unless the era's mob allowlist is empty. */
    public static boolean hasMobs(MinecraftEra era) {
        Set<String> allowed = allowedMobs(era);
        return allowed == null || !allowed.isEmpty();
    }

    /**
     * Allowed spawn (entity-path) allowlist by era, or null for "no filtering"; an empty set suppresses
     * all mobs. A per-era roster from {@link EraMobs} takes precedence over the tiers derived from the
     * version id.
     */
    public static Set<String> allowedMobs(MinecraftEra era) {
        // Unlike the dimension and weather gates, a null era gets the empty set, so it spawns no
        // mobs.
        if (era == null) return Set.of();
        Set<String> table = EraMobs.allowedFor(era);
        if (table != null) return table;
        String v = era.versionManifestId();
        // These two ids must be tested before the general "c0." prefix, or they would get the
        // classic roster.
        if (v.startsWith("rd-")) return Set.of();
        if (v.equals("c0.0.11a") || v.equals("c0.0.13a")) return Set.of();
        if (v.startsWith("c0.") || v.startsWith("in-")) return CLASSIC_030_MOBS;
        if (v.startsWith("inf-")) return INFDEV_MOBS;
        if (v.startsWith("a1.")) {
            // The "a1.2" prefix covers every a1.2.x id.
            return v.startsWith("a1.2") ? ALPHA_LATE_MOBS : ALPHA_EARLY_MOBS;
        }
        if (v.startsWith("b1.")) return BETA_MOBS;
        // Eras matching none of these prefixes, such as releases, are not filtered.
        return null;
    }

    private static final Set<String> CLASSIC_030_MOBS = Set.of("creeper", "pig", "sheep", "skeleton", "spider",
            "zombie");
    private static final Set<String> INFDEV_MOBS = CLASSIC_030_MOBS;
    private static final Set<String> ALPHA_EARLY_MOBS = CLASSIC_030_MOBS;
    private static final Set<String> ALPHA_LATE_MOBS = Set.of("creeper", "pig", "sheep", "skeleton", "spider",
            "zombie", "chicken", "cow", "ghast", "zombified_piglin", "slime");
    private static final Set<String> BETA_MOBS = Set.of("creeper", "pig", "sheep", "skeleton", "spider",
            "zombie", "chicken", "cow", "ghast", "zombified_piglin", "slime", "silverfish", "squid", "wolf");

    /** Per-mob spawn gate by the era's allowlist; MISC-category entities are always allowed. */
    public static boolean mobAllowed(MinecraftEra era, EntityType<?> type) {
        Set<String> allowed = allowedMobs(era);
        if (allowed == null) return true;
        // Checked before the MISC exemption, so an empty allowlist blocks even MISC entities.
        if (allowed.isEmpty()) return false;
        if (type.getCategory() == MobCategory.MISC) return true;
        // Only the id path is compared, so the namespace is ignored.
        return allowed.contains(EntityType.getKey(type).getPath());
    }

}
