// Stand-in for the host's net.minecraft.client.renderer.block.FluidRenderer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.block;

public class FluidRenderer {

    /** Receives the fluid's vertices. */
    public interface Output {
    }
}
