// Stand-in for the host's net.minecraft.world.level.block.RenderShape: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
