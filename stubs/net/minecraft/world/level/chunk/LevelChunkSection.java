// Stand-in for the host's net.minecraft.world.level.chunk.LevelChunkSection: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** 16x16x16 block states, all air at first, with a count of the non-air ones. */
public class LevelChunkSection {
    private final PalettedContainer<BlockState> states = new PalettedContainer<>(Blocks.AIR.defaultBlockState());
    private int nonEmptyBlockCount;

    /** x, y, z are 0..15 within the section. */
    public BlockState getBlockState(int x, int y, int z) {
        return states.get(x, y, z);
    }

    /** Returns the state it replaced; the lock flag has no meaning in the stand-in. */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        BlockState old = states.getAndSet(x, y, z, state);
        if (!old.isAir()) {
            nonEmptyBlockCount--;
        }
        if (!state.isAir()) {
            nonEmptyBlockCount++;
        }
        return old;
    }

    public boolean hasOnlyAir() {
        return nonEmptyBlockCount == 0;
    }

    /** Counts the non-air blocks again from the stored states. */
    public void recalcBlockCounts() {
        int count = 0;
        for (int y = 0; y < 16; y++) {
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    if (!states.get(x, y, z).isAir()) {
                        count++;
                    }
                }
            }
        }
        nonEmptyBlockCount = count;
    }

    public PalettedContainer<BlockState> getStates() {
        return states;
    }
}
