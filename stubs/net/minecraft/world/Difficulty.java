// Stand-in for the host's net.minecraft.world.Difficulty: only what this mod calls (see README, "stubs/").
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, NORMAL
}
