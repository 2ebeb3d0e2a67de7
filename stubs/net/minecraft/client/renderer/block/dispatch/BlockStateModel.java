// Stand-in for the host's net.minecraft.client.renderer.block.dispatch.BlockStateModel: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.block.dispatch;

public interface BlockStateModel {
}
