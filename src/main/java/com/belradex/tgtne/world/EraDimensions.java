/*
 * Sorts a world-gen level or a noise-settings holder by vanilla dimension, and returns false for
 * null input. Level checks compare the underlying level's dimension key. Settings checks compare
 * the holder's registry key instead.
 */
package com.belradex.tgtne.world;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

/** Classify levels/generator settings by vanilla dimension. */
public final class EraDimensions {

    private EraDimensions() {}

    public static boolean isOverworld(WorldGenLevel level) {
        return level != null && level.getLevel().dimension().equals(Level.OVERWORLD);
    }

    public static boolean isEnd(WorldGenLevel level) {
        return level != null && level.getLevel().dimension().equals(Level.END);
    }

    public static boolean isNether(Holder<NoiseGeneratorSettings> settings) {
        if (settings == null) return false;
        // A direct holder has no key, so it matches no dimension.
        ResourceKey<NoiseGeneratorSettings> key = settings.unwrapKey().orElse(null);
        return key != null && key.equals(NoiseGeneratorSettings.NETHER);
    }

    /** True for every vanilla *overworld* noise-settings preset (normal, large biomes, amplified). */
    public static boolean isOverworld(Holder<NoiseGeneratorSettings> settings) {
        if (settings == null) return false;
        ResourceKey<NoiseGeneratorSettings> key = settings.unwrapKey().orElse(null);
        if (key == null) return false;
        // Normal, large-biomes and amplified presets all count as overworld; any other key,
        // including a custom one, does not.
        return key.equals(NoiseGeneratorSettings.OVERWORLD)
                || key.equals(NoiseGeneratorSettings.LARGE_BIOMES)
                || key.equals(NoiseGeneratorSettings.AMPLIFIED);
    }
}
