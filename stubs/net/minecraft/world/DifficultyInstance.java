// Stand-in for the host's net.minecraft.world.DifficultyInstance: only what this mod calls (see README, "stubs/").
package net.minecraft.world;

public class DifficultyInstance {
}
