// Stand-in for the host's net.minecraft.client.renderer.block.ModelBlockRenderer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.block;

public class ModelBlockRenderer {
}
