// Stand-in for the host's net.minecraft.world.level.chunk.LevelChunk: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** A chunk that belongs to a level; it spans the level's build height. */
public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
    }
}
