// Stand-in for the host's net.minecraft.world.level.biome.Biome: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.biome;

public class Biome {
}
