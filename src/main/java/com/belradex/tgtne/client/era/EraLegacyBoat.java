package com.belradex.tgtne.client.era;

import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;

/**
 * Whether the era should render a boat with the old model rather than the
 * modern one.
 */
public final class EraLegacyBoat {

    /** First version rendered with the modern boat model. */
    private static final String MODERN_BOAT_FROM = "1.9.4";

    private EraLegacyBoat() {}

    /** Whether the boat of {@code eraId} should use the old model. */
    public static boolean usesLegacyModel(String eraId) {
        MinecraftEra era = EraRegistry.byId(eraId).orElse(null);
        // Unknown era ids get the modern model.
        if (era == null) return false;

        int eraIndex = EraTimeline.indexOf(era);
        // The old model applies only when the timeline reports 1.9.4 as not yet available at this
        // era's index.
        return !EraTimeline.availableAtIndex(MODERN_BOAT_FROM, eraIndex);
    }
}
