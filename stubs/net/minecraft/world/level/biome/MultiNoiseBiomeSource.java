// Stand-in for the host's net.minecraft.world.level.biome.MultiNoiseBiomeSource: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.biome;

/** The climate-driven biome source; its climate rules are not modelled by the stand-in. */
public abstract class MultiNoiseBiomeSource extends BiomeSource {
}
