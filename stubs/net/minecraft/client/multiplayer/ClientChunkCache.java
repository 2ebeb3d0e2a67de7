// Stand-in for the host's net.minecraft.client.multiplayer.ClientChunkCache: only what this mod calls (see README, "stubs/").
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The chunks the client has received. The start hands each sent chunk to {@link #receive}; lookups
 * never load or make a chunk.
 */
public class ClientChunkCache {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    /** Stand-in only: the server sent this chunk. */
    public synchronized void receive(LevelChunk chunk) {
        chunks.put(chunk.getPos().pack(), chunk);
    }

    /** The received chunk at chunk coordinates x, z, or null; the client never loads one itself. */
    public synchronized LevelChunk getChunk(int chunkX, int chunkZ, boolean load) {
        // Gives null for a missing chunk even when load is true; the game's cache then gives its
        // empty chunk instead.
        return chunks.get(ChunkPos.pack(chunkX, chunkZ));
    }
}
