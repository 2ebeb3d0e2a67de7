// Stand-in for the host's net.minecraft.world.level.block.state.properties.DoubleBlockHalf: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
