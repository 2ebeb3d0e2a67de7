// Stand-in for the host's net.minecraft.server.level.ServerChunkCache: only what this mod calls (see README, "stubs/").
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * A server level's loaded chunks. Chunks are not saved, so each one loaded is newly made: empty,
 * as no terrain is generated.
 */
public class ServerChunkCache {
    private final ServerLevel level;
    private final Set<Long> loaded = new HashSet<>();
    /** The level generates no terrain, so its generator has no biome source. */
    private final ChunkGenerator generator = new ChunkGenerator(null) {};
    private final RandomState randomState = new RandomState();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The chunk, loading it first (and firing CHUNK_LOAD) when it is not loaded yet. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        LevelChunk chunk = level.chunkInMemory(chunkX, chunkZ);
        // Chunks are never unloaded here, so CHUNK_LOAD fires at most once per chunk, unlike the
        // game, which unloads chunks and fires CHUNK_UNLOAD.
        if (loaded.add(ChunkPos.pack(chunkX, chunkZ))) {
            ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(level, chunk, true);
        }
        return chunk;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    /** The chunk if it is loaded, else null; never loads. */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return loaded.contains(ChunkPos.pack(chunkX, chunkZ)) ? level.chunkInMemory(chunkX, chunkZ) : null;
    }
}
