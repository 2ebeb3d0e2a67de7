// Stand-in for the host's net.minecraft.world.level.LevelWriter: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    /** Writes the state; the flags (neighbour updates, client sync) have no effect in the stand-in. */
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    /** Adds the entity to the world; false when this world takes none. */
    default boolean addFreshEntity(Entity entity) {
        return false;
    }
}
