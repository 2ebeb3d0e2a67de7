// Stand-in for the host's net.minecraft.world.level.block.state.properties.Half: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP,
    BOTTOM
}
