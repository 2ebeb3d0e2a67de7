// Stand-in for the host's net.minecraft.world.level.material.FogType: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.material;

/** What the camera is inside of, which picks the game's fog. */
public enum FogType {
    LAVA,
    POWDER_SNOW,
    NONE
}
