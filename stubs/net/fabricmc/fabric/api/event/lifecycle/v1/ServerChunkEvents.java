// Stand-in for the host's net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ServerChunkEvents {

    /** Fired when a level loads a chunk; {@code newChunk} is true when it was just generated. */
    public static final Event<Load> CHUNK_LOAD = new Event<>(listeners -> (level, chunk, newChunk) -> {
        for (Load l : listeners) l.onChunkLoad(level, chunk, newChunk);
    });

    private ServerChunkEvents() {}

    @FunctionalInterface
    public interface Load {
        void onChunkLoad(ServerLevel level, LevelChunk chunk, boolean newChunk);
    }
}
