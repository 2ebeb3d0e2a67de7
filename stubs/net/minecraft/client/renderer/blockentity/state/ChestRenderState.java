// Stand-in for the host's net.minecraft.client.renderer.blockentity.state.ChestRenderState: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;

public class ChestRenderState {
    public BlockPos blockPos;
}
