// Stand-in for the host's net.minecraft.client.renderer.blockentity.state.BedRenderState: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;

public class BedRenderState {
    public BlockPos blockPos;
}
