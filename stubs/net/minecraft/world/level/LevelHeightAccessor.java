// Stand-in for the host's net.minecraft.world.level.LevelHeightAccessor: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** The vertical build range: getMinY() to getMaxY(), both inclusive, in 16-block sections. */
public interface LevelHeightAccessor {
    int getMinY();

    int getHeight();

    default int getMaxY() {
        return getMinY() + getHeight() - 1;
    }

    default int getMinSectionY() {
        return getMinY() >> 4;
    }

    default int getMaxSectionY() {
        return getMaxY() >> 4;
    }

    default int getSectionsCount() {
        return getMaxSectionY() - getMinSectionY() + 1;
    }

    /** The index of the section holding block y, counted from the lowest section. */
    default int getSectionIndex(int y) {
        return (y >> 4) - getMinSectionY();
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }
}
