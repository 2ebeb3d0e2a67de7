// Stand-in for the host's net.minecraft.client.renderer.block.BlockQuadOutput: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.geometry.BakedQuad;

/** Receives each quad of a block with its colour. */
@FunctionalInterface
public interface BlockQuadOutput {
    void put(float red, float green, float blue, BakedQuad quad, Object instance);
}
