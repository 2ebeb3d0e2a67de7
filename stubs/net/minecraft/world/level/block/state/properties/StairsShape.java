// Stand-in for the host's net.minecraft.world.level.block.state.properties.StairsShape: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block.state.properties;

public enum StairsShape {
    STRAIGHT,
    INNER_LEFT,
    INNER_RIGHT,
    OUTER_LEFT,
    OUTER_RIGHT
}
