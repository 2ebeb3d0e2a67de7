/*
 * Builds, once in the static initializer, a fixed ordered catalogue of 53 eras and serves
 * read-only lookups over it. Each era is made through a builder that takes an id, a display name,
 * a version string, an era type and an order value, then feature flags, two three-component colour
 * settings and sometimes a build-height limit. Every built era goes into two structures at once: a
 * list that keeps registration order and a map keyed by id. Callers can walk the sequence from
 * first() through repeated next() calls, fetch one era by id, or read the whole list; after class
 * initialization nothing adds to either structure.
 */
package com.belradex.tgtne.era;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** Ordered registry of all simulated eras, Pre-Classic rd-132211 → 26.1.2. */
public final class EraRegistry {
    /**
     * Registration order is the era order: index 0 is the earliest entry, first() reads it and
     * next() steps along it by index.
     */
    private static final List<MinecraftEra> ERAS = new ArrayList<>();
    /**
     * Keyed by each era's id() so byId() does a single hash lookup instead of scanning the list. A
     * repeated id would replace the earlier map entry while the list kept both, so ids must be
     * unique for the two structures to agree.
     */
    private static final Map<String, MinecraftEra> BY_ID = new LinkedHashMap<>();

    static {
        // Post-incremented once per registration, so order values run 0 through 52 and match each
        // era's list index. For example, the pre-classic entry gets 0 and the next one gets 1.
        // Reordering or removing a block shifts every later order value.
        int o = 0;

        // The first entry, and the one first() returns. Like the next three classic entries, it
        // passes maxBuildY(64); entries up to 1.1 pass 128, and later ones do not call it at all.
        register(b("preclassic_rd132211", "Pre-Classic (rd-132211)", "rd-132211", MinecraftEra.EraType.CLASSIC, o++)
                .features(EraFeature.ALWAYS_DAY, EraFeature.CLASSIC_TERRAIN, EraFeature.CRAFTING_TWOS,
                        EraFeature.FIRE_IMMUNITY, EraFeature.INFINITE_RESOURCES, EraFeature.NO_FALL_DAMAGE,
                        EraFeature.NO_HUNGER, EraFeature.NO_SPRINT, EraFeature.OLD_COMBAT, EraFeature.OLD_FOG,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_SWIMMING)
                .fog(192, 196, 204).sky(102, 132, 182).maxBuildY(64).build());

        register(b("classic_0_0_11a", "Classic 0.0.11a", "c0.0.11a", MinecraftEra.EraType.CLASSIC, o++)
                .features(EraFeature.ALWAYS_DAY, EraFeature.CLASSIC_TERRAIN, EraFeature.CRAFTING_TWOS,
                        EraFeature.FIRE_IMMUNITY, EraFeature.INFINITE_RESOURCES, EraFeature.NO_FALL_DAMAGE,
                        EraFeature.NO_HUNGER, EraFeature.NO_SPRINT, EraFeature.OLD_COMBAT, EraFeature.OLD_FOG,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_SWIMMING)
                .fog(189, 194, 203).sky(104, 134, 181).maxBuildY(64).build());

        // Same flags as the two entries before it, except that FIRE_IMMUNITY and NO_FALL_DAMAGE
        // are left out. This is the first point in the sequence where a flag is dropped.
        register(b("classic_0_0_13a", "Classic 0.0.13a (Multiplayer)", "c0.0.13a", MinecraftEra.EraType.CLASSIC, o++)
                .features(EraFeature.ALWAYS_DAY, EraFeature.CLASSIC_TERRAIN, EraFeature.CRAFTING_TWOS,
                        EraFeature.INFINITE_RESOURCES, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_FOG, EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_SWIMMING)
                .fog(186, 192, 202).sky(106, 136, 180).maxBuildY(64).build());

        register(b("classic_0_30", "Classic 0.30", "c0.30_01c", MinecraftEra.EraType.CLASSIC, o++)
                .features(EraFeature.ALWAYS_DAY, EraFeature.CLASSIC_TERRAIN, EraFeature.CRAFTING_TWOS,
                        EraFeature.INFINITE_RESOURCES, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_FOG, EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_SWIMMING)
                .fog(183, 190, 201).sky(108, 138, 180).maxBuildY(64).build());

        // Still typed CLASSIC, yet it swaps CLASSIC_TERRAIN for INFDEV_TERRAIN, drops ALWAYS_DAY,
        // CRAFTING_TWOS and INFINITE_RESOURCES, adds OLD_HEIGHT_LIMIT and raises maxBuildY from 64
        // to 128.
        register(b("infdev_2010", "Infdev (2010)", "inf-20100618", MinecraftEra.EraType.CLASSIC, o++)
                .features(EraFeature.INFDEV_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_FOG, EraFeature.OLD_HEIGHT_LIMIT,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_SWIMMING)
                .fog(178, 186, 200).sky(112, 142, 182).maxBuildY(128).build());

        // First entry with the ALPHA type; its flags match the infdev entry except that
        // ALPHA_TERRAIN replaces INFDEV_TERRAIN.
        register(b("alpha_1_0_4", "Alpha v1.0.4", "a1.0.4", MinecraftEra.EraType.ALPHA, o++)
                .features(EraFeature.ALPHA_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_FOG, EraFeature.OLD_HEIGHT_LIMIT,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_SWIMMING)
                .fog(174, 183, 199).sky(116, 146, 185).maxBuildY(128).build());

        register(b("alpha_1_0_15", "Alpha v1.0.15", "a1.0.15", MinecraftEra.EraType.ALPHA, o++)
                .features(EraFeature.ALPHA_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_FOG, EraFeature.OLD_HEIGHT_LIMIT,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_SWIMMING)
                .fog(171, 181, 198).sky(118, 148, 187).maxBuildY(128).build());

        register(b("alpha_1_1_0", "Alpha v1.1.0", "a1.1.0", MinecraftEra.EraType.ALPHA, o++)
                .features(EraFeature.ALPHA_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_FOG, EraFeature.OLD_HEIGHT_LIMIT,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_SWIMMING)
                .fog(168, 179, 197).sky(120, 150, 189).maxBuildY(128).build());

        // OLD_NETHER appears here for the first time and stays in every entry up to 1.15.2.
        register(b("alpha_1_2_0", "Alpha v1.2.0", "a1.2.0", MinecraftEra.EraType.ALPHA, o++)
                .features(EraFeature.ALPHA_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_FOG, EraFeature.OLD_HEIGHT_LIMIT,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER, EraFeature.OLD_SWIMMING)
                .fog(165, 177, 196).sky(122, 152, 191).maxBuildY(128).build());

        register(b("alpha_1_2_6", "Alpha v1.2.6", "a1.2.6", MinecraftEra.EraType.ALPHA, o++)
                .features(EraFeature.ALPHA_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_FOG, EraFeature.OLD_HEIGHT_LIMIT,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER, EraFeature.OLD_SWIMMING)
                .fog(162, 175, 195).sky(124, 154, 193).maxBuildY(128).build());

        // First BETA entry; OLD_CAVES starts here and stays in every entry through 1.17.1.
        register(b("beta_1_0", "Beta 1.0", "b1.0", MinecraftEra.EraType.BETA, o++)
                .features(EraFeature.BETA_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT, EraFeature.OLD_FOG,
                        EraFeature.OLD_HEIGHT_LIMIT, EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SWIMMING)
                .fog(159, 173, 194).sky(126, 156, 195).maxBuildY(128).build());

        register(b("beta_1_2", "Beta 1.2", "b1.2_02", MinecraftEra.EraType.BETA, o++)
                .features(EraFeature.BETA_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT, EraFeature.OLD_FOG,
                        EraFeature.OLD_HEIGHT_LIMIT, EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SWIMMING)
                .fog(157, 171, 193).sky(127, 157, 196).maxBuildY(128).build());

        register(b("beta_1_3", "Beta 1.3", "b1.3b", MinecraftEra.EraType.BETA, o++)
                .features(EraFeature.BETA_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT, EraFeature.OLD_FOG,
                        EraFeature.OLD_HEIGHT_LIMIT, EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SWIMMING)
                .fog(155, 170, 192).sky(128, 158, 197).maxBuildY(128).build());

        register(b("beta_1_4", "Beta 1.4", "b1.4", MinecraftEra.EraType.BETA, o++)
                .features(EraFeature.BETA_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT, EraFeature.OLD_FOG,
                        EraFeature.OLD_HEIGHT_LIMIT, EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SWIMMING)
                .fog(153, 169, 191).sky(129, 159, 198).maxBuildY(128).build());

        // PIXEL_RAIN is added here and stays only through the beta_1_8 entry.
        register(b("beta_1_5", "Beta 1.5 (Weather)", "b1.5_01", MinecraftEra.EraType.BETA, o++)
                .features(EraFeature.BETA_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT, EraFeature.OLD_FOG,
                        EraFeature.OLD_HEIGHT_LIMIT, EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SWIMMING, EraFeature.PIXEL_RAIN)
                .fog(151, 168, 190).sky(130, 160, 199).maxBuildY(128).build());

        register(b("beta_1_6", "Beta 1.6.6", "b1.6.6", MinecraftEra.EraType.BETA, o++)
                .features(EraFeature.BETA_TERRAIN, EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
                        EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT, EraFeature.OLD_FOG,
                        EraFeature.OLD_HEIGHT_LIMIT, EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SWIMMING, EraFeature.PIXEL_RAIN)
                .fog(149, 166, 189).sky(131, 161, 200).maxBuildY(128).build());

        // The only entry in the list that carries FAR_LANDS.
        register(b("beta_1_7_3", "Beta 1.7.3 (Pistons)", "b1.7.3", MinecraftEra.EraType.BETA, o++)
                .features(EraFeature.BETA_TERRAIN, EraFeature.FAR_LANDS, EraFeature.NO_HUNGER,
                        EraFeature.NO_SPRINT, EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT, EraFeature.OLD_FOG,
                        EraFeature.OLD_HEIGHT_LIMIT, EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SWIMMING, EraFeature.PIXEL_RAIN)
                .fog(147, 165, 188).sky(132, 162, 201).maxBuildY(128).build());

        // NO_HUNGER and NO_SPRINT, present in every earlier entry, are absent from here on.
        register(b("beta_1_8", "Beta 1.8.1 (Adventure Pre)", "b1.8.1", MinecraftEra.EraType.BETA, o++)
                .features(EraFeature.BETA_TERRAIN, EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT,
                        EraFeature.OLD_FOG, EraFeature.OLD_HEIGHT_LIMIT, EraFeature.OLD_ITEM_DISPLAY,
                        EraFeature.OLD_NETHER, EraFeature.OLD_SWIMMING, EraFeature.PIXEL_RAIN)
                .fog(145, 164, 187).sky(133, 163, 202).maxBuildY(128).build());

        // First RELEASE entry. OLD_FOG stops and NOTCH_APPLE_CRAFT, OLD_ENCHANTING and OLD_END
        // start here.
        register(b("release_1_0", "1.0.0 (Adventure Update)", "1.0", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.NOTCH_APPLE_CRAFT, EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT,
                        EraFeature.OLD_ENCHANTING, EraFeature.OLD_END, EraFeature.OLD_HEIGHT_LIMIT,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER, EraFeature.OLD_SWIMMING)
                .fog(143, 162, 186).sky(134, 164, 203).maxBuildY(128).build());

        register(b("release_1_1", "1.1", "1.1", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.NOTCH_APPLE_CRAFT, EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT,
                        EraFeature.OLD_ENCHANTING, EraFeature.OLD_END, EraFeature.OLD_HEIGHT_LIMIT,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER, EraFeature.OLD_SWIMMING)
                .fog(141, 160, 185).sky(135, 165, 204).maxBuildY(128).build());

        // Neither OLD_HEIGHT_LIMIT nor a maxBuildY call appears from this entry onward, so the
        // build height for this and every later era is whatever the builder holds when maxBuildY
        // is never called.
        register(b("release_1_2_5", "1.2.5 (Jungles)", "1.2.5", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.NOTCH_APPLE_CRAFT, EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT,
                        EraFeature.OLD_ENCHANTING, EraFeature.OLD_END, EraFeature.OLD_ITEM_DISPLAY,
                        EraFeature.OLD_NETHER, EraFeature.OLD_SWIMMING)
                .fog(139, 159, 184).sky(136, 166, 205).build());

        register(b("release_1_3_2", "1.3.2 (Trading)", "1.3.2", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.NOTCH_APPLE_CRAFT, EraFeature.OLD_CAVES, EraFeature.OLD_COMBAT,
                        EraFeature.OLD_ENCHANTING, EraFeature.OLD_END, EraFeature.OLD_ITEM_DISPLAY,
                        EraFeature.OLD_NETHER, EraFeature.OLD_SWIMMING)
                .fog(137, 158, 183).sky(137, 167, 206).build());

        // OLD_ANVIL is first added here and kept through 1.8.9.
        register(b("release_1_4_7", "1.4.7 (Pretty Scary)", "1.4.7", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.NOTCH_APPLE_CRAFT, EraFeature.OLD_ANVIL, EraFeature.OLD_CAVES,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_ENCHANTING, EraFeature.OLD_END,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER, EraFeature.OLD_SWIMMING)
                .fog(135, 157, 182).sky(138, 168, 207).build());

        // The only entry that carries SAND_DUPLICATION.
        register(b("release_1_5_2", "1.5.2 (Redstone)", "1.5.2", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.NOTCH_APPLE_CRAFT, EraFeature.OLD_ANVIL, EraFeature.OLD_CAVES,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_ENCHANTING, EraFeature.OLD_END,
                        EraFeature.OLD_ITEM_DISPLAY, EraFeature.OLD_NETHER, EraFeature.OLD_SWIMMING,
                        EraFeature.SAND_DUPLICATION)
                .fog(133, 156, 181).sky(139, 169, 208).build());

        // OLD_ENCHANTING, present since 1.0.0, is dropped from here on.
        register(b("release_1_6_4", "1.6.4 (Horse Update)", "1.6.4", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.NOTCH_APPLE_CRAFT, EraFeature.OLD_ANVIL, EraFeature.OLD_CAVES,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_END, EraFeature.OLD_ITEM_DISPLAY,
                        EraFeature.OLD_NETHER, EraFeature.OLD_SWIMMING)
                .fog(131, 155, 180).sky(140, 170, 209).build());

        register(b("release_1_7_10", "1.7.10 (World of Biomes)", "1.7.10", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.NOTCH_APPLE_CRAFT, EraFeature.OLD_ANVIL, EraFeature.OLD_CAVES,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_END, EraFeature.OLD_ITEM_DISPLAY,
                        EraFeature.OLD_NETHER, EraFeature.OLD_SWIMMING)
                .fog(129, 154, 179).sky(141, 171, 210).build());

        // OLD_ITEM_DISPLAY, present in every entry up to 1.7.10, is dropped here.
        register(b("release_1_8_9", "1.8.9 (Bountiful)", "1.8.9", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.NOTCH_APPLE_CRAFT, EraFeature.OLD_ANVIL, EraFeature.OLD_CAVES,
                        EraFeature.OLD_COMBAT, EraFeature.OLD_END, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SWIMMING)
                .fog(127, 153, 178).sky(142, 172, 212).build());

        // NOTCH_APPLE_CRAFT, OLD_ANVIL and OLD_COMBAT are dropped here. OLD_SKY appears in this
        // entry only.
        register(b("release_1_9", "1.9.4 (Combat Update)", "1.9.4", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.OLD_CAVES, EraFeature.OLD_END, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SKY, EraFeature.OLD_SWIMMING)
                .fog(125, 152, 177).sky(143, 173, 213).build());

        register(b("release_1_10", "1.10.2 (Frostburn)", "1.10.2", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.OLD_CAVES, EraFeature.OLD_END, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SWIMMING)
                .fog(123, 151, 176).sky(144, 174, 214).build());

        register(b("release_1_11", "1.11.2 (Exploration)", "1.11.2", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.OLD_CAVES, EraFeature.OLD_END, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SWIMMING)
                .fog(121, 150, 175).sky(145, 175, 216).build());

        register(b("release_1_12_2", "1.12.2 (World of Color)", "1.12.2", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.OLD_CAVES, EraFeature.OLD_END, EraFeature.OLD_NETHER,
                        EraFeature.OLD_SWIMMING)
                .fog(119, 149, 174).sky(146, 176, 218).build());
        // OLD_END and OLD_SWIMMING are dropped, leaving only OLD_CAVES and OLD_NETHER through
        // 1.15.2.
        register(b("release_1_13_2", "1.13.2 (Update Aquatic)", "1.13.2", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.OLD_CAVES, EraFeature.OLD_NETHER)
                .fog(117, 148, 173).sky(147, 177, 220).build());

        register(b("release_1_14_4", "1.14.4 (Village & Pillage)", "1.14.4", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.OLD_CAVES, EraFeature.OLD_NETHER)
                .fog(116, 147, 172).sky(148, 178, 222).build());

        register(b("release_1_15_2", "1.15.2 (Buzzy Bees)", "1.15.2", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.OLD_CAVES, EraFeature.OLD_NETHER)
                .fog(115, 146, 172).sky(149, 179, 224).build());

        // OLD_NETHER is dropped; OLD_CAVES is the only flag left for this entry and the next.
        register(b("release_1_16_5", "1.16.5 (Nether Update)", "1.16.5", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.OLD_CAVES)
                .fog(114, 145, 171).sky(150, 180, 226).build());

        register(b("release_1_17_1", "1.17.1 (Caves & Cliffs I)", "1.17.1", MinecraftEra.EraType.RELEASE, o++)
                .features(EraFeature.OLD_CAVES)
                .fog(114, 145, 172).sky(151, 182, 228).build());

        // features() is called with no arguments, so this entry carries no flags. The same holds
        // for every entry after it; only the name, version, order and colours differ.
        register(b("release_1_18_2", "1.18.2 (Caves & Cliffs II)", "1.18.2", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(115, 146, 174).sky(152, 184, 230).build());

        register(b("release_1_19_3", "1.19.3 (The Mob Vote)", "1.19.3", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(116, 147, 175).sky(152, 185, 231).build());

        register(b("release_1_19_4", "1.19.4 (The Wild Update)", "1.19.4", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(116, 148, 176).sky(153, 186, 232).build());

        register(b("release_1_20_1", "1.20.1 (Trails & Tales)", "1.20.1", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(117, 149, 177).sky(153, 187, 233).build());

        register(b("release_1_20_6", "1.20.6 (Armored Paws)", "1.20.6", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(117, 150, 178).sky(154, 188, 234).build());

        register(b("release_1_21_1", "1.21.1 (Tricky Trials)", "1.21.1", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(118, 151, 179).sky(154, 189, 235).build());

        register(b("release_1_21_2", "1.21.2 (Bundles of Bravery)", "1.21.2", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(118, 151, 180).sky(155, 189, 235).build());

        register(b("release_1_21_4", "1.21.4 (The Garden Awakens)", "1.21.4", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(118, 152, 180).sky(155, 190, 236).build());

        register(b("release_1_21_5", "1.21.5 (Spring to Life)", "1.21.5", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(118, 152, 181).sky(155, 190, 237).build());

        register(b("release_1_21_6", "1.21.6 (Chase the Skies)", "1.21.6", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(119, 153, 181).sky(156, 191, 237).build());

        register(b("release_1_21_8", "1.21.8", "1.21.8", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(119, 153, 182).sky(156, 191, 238).build());

        register(b("release_1_21_9", "1.21.9 (The Copper Age)", "1.21.9", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(120, 154, 184).sky(157, 192, 240).build());

        register(b("release_1_21_10", "1.21.10", "1.21.10", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(121, 155, 186).sky(158, 193, 242).build());

        register(b("release_1_21_11", "1.21.11", "1.21.11", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(122, 156, 188).sky(159, 194, 244).build());

        register(b("release_26_1", "26.1", "26.1", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(123, 157, 190).sky(160, 195, 246).build());

        register(b("release_26_1_1", "26.1.1", "26.1.1", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(124, 158, 192).sky(161, 196, 248).build());

        // Last registration, with order value 52 and list index 52. next() on this era returns
        // empty because no index follows it.
        register(b("release_26_1_2", "26.1.2 (The Present)", "26.1.2", MinecraftEra.EraType.RELEASE, o++)
                .features()
                .fog(125, 160, 194).sky(162, 198, 250).build());
    }

    /**
     * Short alias so each registration fits on one line; it forwards its five arguments unchanged
     * to MinecraftEra.builder, and the order argument is the post-incremented counter from the
     * initializer.
     */
    private static MinecraftEra.Builder b(String id, String name, String ver, MinecraftEra.EraType t, int order) {
        return MinecraftEra.builder(id, name, ver, t, order);
    }

    /**
     * Must be the only path that adds eras, because it updates the list and the map together.
     * Calling it twice for the same era would put two list entries under one map key. It is called
     * only from the static initializer, so both structures are filled before any public method can
     * run.
     */
    private static void register(MinecraftEra era) {
        ERAS.add(era);
        BY_ID.put(era.id(), era);
    }

    /**
     * Returns an unmodifiable view, not a copy. Callers get an UnsupportedOperationException if
     * they try to change it, and they see entries in registration order.
     */
    public static List<MinecraftEra> all() {
        return Collections.unmodifiableList(ERAS);
    }

    /**
     * An unknown id gives an empty Optional instead of null. A null id also gives empty, because
     * LinkedHashMap.get accepts a null key and finds no entry for it.
     */
    public static Optional<MinecraftEra> byId(String id) {
        return Optional.ofNullable(BY_ID.get(id));
    }

    /**
     * The initializer registers 53 eras, so index 0 always exists here and this returns the
     * pre-classic entry.
     */
    public static MinecraftEra first() {
        return ERAS.get(0);
    }

    /**
     * Finds the era's position by list scan and returns the entry after it. With 53 entries, an
     * era at index 10 gives index 11, while the last era at index 52 gives empty because 53 is not
     * less than the size.
     */
    public static Optional<MinecraftEra> next(MinecraftEra current) {
        // indexOf compares with equals, so an era that is not in the list (or a null argument)
        // yields -1 and the method returns empty instead of throwing.
        int idx = ERAS.indexOf(current);
        if (idx >= 0 && idx + 1 < ERAS.size())
            return Optional.of(ERAS.get(idx + 1));
        return Optional.empty();
    }
}
