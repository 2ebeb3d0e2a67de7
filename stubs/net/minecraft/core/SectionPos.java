// Stand-in for the host's net.minecraft.core.SectionPos: only what this mod calls (see README, "stubs/").
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

/** A 16x16x16 section position, in section coordinates. */
public record SectionPos(int x, int y, int z) {

    public static SectionPos of(ChunkPos chunk, int sectionY) {
        return new SectionPos(chunk.x(), sectionY, chunk.z());
    }

    public static int blockToSectionCoord(int blockCoord) {
        return blockCoord >> 4;
    }

    public static int sectionToBlockCoord(int sectionCoord) {
        return sectionCoord << 4;
    }

    /** The section's lowest-corner block. */
    public BlockPos origin() {
        return new BlockPos(sectionToBlockCoord(x), sectionToBlockCoord(y), sectionToBlockCoord(z));
    }
}
