// Stand-in for the host's net.minecraft.client.renderer.block.BlockAndTintGetter: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.block;

/** A view of blocks that can also be asked for tint colours. */
public interface BlockAndTintGetter {
}
