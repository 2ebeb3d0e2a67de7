// Stand-in for the host's net.minecraft.world.level.biome.BiomeSource: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;

/** Picks the biome of each 4x4x4 cell ("quart" coordinates). */
public abstract class BiomeSource {
    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);

    public abstract Set<Holder<Biome>> possibleBiomes();
}
