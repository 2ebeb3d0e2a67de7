// Stand-in for the host's net.minecraft.client.multiplayer.ClientLevel: only what this mod calls (see README, "stubs/").
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The client's copy of one dimension; it sees only the chunks the server sent (see ClientChunkCache). */
public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }
}
