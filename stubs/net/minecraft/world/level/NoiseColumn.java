// Stand-in for the host's net.minecraft.world.level.NoiseColumn: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

/** A column of block states; index 0 is the block at minY. */
public class NoiseColumn {
    private final int minY;
    private final BlockState[] column;

    public NoiseColumn(int minY, BlockState[] column) {
        this.minY = minY;
        this.column = column;
    }
}
