/*
 * Asks EraTimeline's structure, feature and biome gates the questions the worldgen mixins ask,
 * each just before and at the first version that has the thing. The tests also pin that versions
 * off the timeline resolve to index -1. They check that every biome the legacy climate can select
 * is allowed in the eras that use it, and how gated biomes and features fall back. allowedFallback
 * repeats the biome mixin's walk: it follows biomeFallback links until one is allowed in the era.
 */
package com.belradex.tgtne.world;

import static com.belradex.tgtne.TestGame.era;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The timeline and its worldgen gates, asked as the biome, feature and structure mixins ask. */
class EraTimelineTest {

    @Test
    void theGatesOpenAtTheFirstVersionThatHasTheThing() {
        // StructureEraMixin: jigsaw villages from 1.14.4, strongholds from b1.8.1.
        assertFalse(EraTimeline.structureAllowed(era("1.13.2"), "village_plains"));
        assertTrue(EraTimeline.structureAllowed(era("1.14.4"), "village_savanna"));
        assertFalse(EraTimeline.structureAllowed(era("b1.7.3"), "stronghold"));
        assertTrue(EraTimeline.structureAllowed(era("b1.8.1"), "stronghold"));
        // PlacedFeatureEraMixin and MultiNoiseBiomeSourceMixin.
        assertFalse(EraTimeline.featureAllowed(era("1.16.5"), "amethyst_geode"));
        assertTrue(EraTimeline.featureAllowed(era("1.17.1"), "amethyst_geode"));
        assertFalse(EraTimeline.biomeAllowed(era("1.19.4"), "cherry_grove"));
        assertTrue(EraTimeline.biomeAllowed(era("1.20.1"), "cherry_grove"));
        // Paths no table lists are never gated.
        assertTrue(EraTimeline.structureAllowed(era("rd-132211"), "some_mod_tower"));
        assertTrue(EraTimeline.featureAllowed(era("rd-132211"), "ore_coal_upper"));
    }

    @Test
    void aVersionOffTheTimelineGatesNothing() {
        // 1.19 is not on the manifest, so its index is -1, the same answer as for a null era.
        assertEquals(-1, EraTimeline.indexOfManifest("1.19"));
        assertEquals(-1, EraTimeline.indexOf(null));
        // availableAtIndex is true for 1.19 even at index 0, and false for rd-132211 at -1, the
        // index a version off the timeline gets.
        assertTrue(EraTimeline.availableAtIndex("1.19", 0));
        assertFalse(EraTimeline.availableAtIndex("rd-132211", -1));
    }

    @Test
    void theLegacyClimatesBiomesAreAllowedWhereverItPicksThem() {
        Set<String> names = new HashSet<>();
        // Temperature and humidity both step by 0.01 from 0 to just past 1, so names collects
        // every biome select returns over that grid; the 1.05 bound covers float drift near 1.
        for (float t = 0f; t <= 1.05f; t += 0.01f) {
            for (float h = 0f; h <= 1.05f; h += 0.01f) {
                names.add(LegacyBiomes.select(t, h));
            }
        }
        int dressed = 0;
        for (MinecraftEra era : EraRegistry.all()) {
            // Only eras that LegacyBiomes dresses are checked; dressed > 0 keeps the test from
            // passing with nothing checked.
            if (!LegacyBiomes.appliesTo(era)) continue;
            dressed++;
            for (String name : names) {
                assertTrue(EraTimeline.biomeAllowed(era, name), name + " in " + era.id());
            }
        }
        assertTrue(dressed > 0);
        // Outside those eras the modern savanna waits for 1.7.10.
        assertFalse(EraTimeline.biomeAllowed(era("1.6.4"), "savanna"));
    }

    @Test
    void aGatedBiomeFallsBackAlongItsChainToTheFirstAllowedLink() {
        // The walk MultiNoiseBiomeSourceMixin does: cherry_grove -> meadow -> plains.
        assertEquals("plains", allowedFallback(era("1.17.1"), "cherry_grove"));
        assertEquals("meadow", allowedFallback(era("1.18.2"), "cherry_grove"));
        // Cave biomes keep the game's pick.
        assertNull(EraTimeline.biomeFallback("deep_dark"));
    }

    @Test
    void aGatedFeatureFallsBackToTheOlderFeatureThatDidItsJob() {
        // trees_mangrove is refused in 1.18.2 and trees_swamp takes its place; amethyst_geode,
        // allowed from 1.17.1, gets null.
        assertEquals("trees_swamp", EraTimeline.featureFallback(era("1.18.2"), "trees_mangrove"));
        assertNull(EraTimeline.featureFallback(era("1.18.2"), "amethyst_geode"));
    }

    private static String allowedFallback(MinecraftEra era, String path) {
        String link = EraTimeline.biomeFallback(path);
        // Follows at most five links, returning the first one the era allows, or null if the chain
        // ends first or runs longer.
        for (int depth = 0; depth <= 4 && link != null; depth++) {
            if (EraTimeline.biomeAllowed(era, link)) return link;
            link = EraTimeline.biomeFallback(link);
        }
        return null;
    }
}
