// Stand-in for the host's net.minecraft.world.level.biome.BiomeManager: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.biome;

public class BiomeManager {
}
