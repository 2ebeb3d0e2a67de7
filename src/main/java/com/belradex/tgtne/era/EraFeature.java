/*
 * Names the era traits that EraFeatures.active checks against the list each era declares.
 */
package com.belradex.tgtne.era;

/** Gameplay and world traits an era can switch on; each era lists its own in {@link EraRegistry}. */
public enum EraFeature {
    ALPHA_TERRAIN,
    ALWAYS_DAY,
    BETA_TERRAIN,
    CLASSIC_TERRAIN,
    CRAFTING_TWOS,
    FAR_LANDS,
    FIRE_IMMUNITY,
    INFDEV_TERRAIN,
    INFINITE_RESOURCES,
    NOTCH_APPLE_CRAFT,
    NO_FALL_DAMAGE,
    NO_HUNGER,
    NO_SPRINT,
    OLD_ANVIL,
    OLD_CAVES,
    OLD_COMBAT,
    OLD_ENCHANTING,
    OLD_END,
    OLD_FOG,
    OLD_HEIGHT_LIMIT,
    OLD_ITEM_DISPLAY,
    OLD_NETHER,
    OLD_SKY,
    OLD_SWIMMING,
    PIXEL_RAIN,
    SAND_DUPLICATION
}
