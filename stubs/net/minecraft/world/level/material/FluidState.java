// Stand-in for the host's net.minecraft.world.level.material.FluidState: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.material;

public class FluidState {
}
