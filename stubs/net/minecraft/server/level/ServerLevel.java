// Stand-in for the host's net.minecraft.server.level.ServerLevel: only what this mod calls (see README, "stubs/").
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A server's dimension: its players and entities, its saved data, and chunks loaded through its chunk source. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public long getSeed() {
        return server.getSeed();
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** Asking for a chunk loads it (see {@link ServerChunkCache#getChunk}). */
    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunkSource.getChunk(chunkX, chunkZ);
    }

    LevelChunk chunkInMemory(int chunkX, int chunkZ) {
        return super.getChunk(chunkX, chunkZ);
    }

    public List<ServerPlayer> players() {
        return Collections.unmodifiableList(players);
    }

    public Iterable<Entity> getAllEntities() {
        return Collections.unmodifiableList(entities);
    }

    /** Adds an entity to this level (spawning itself is not modelled). */
    public boolean addFreshEntity(Entity entity) {
        // This always adds the entity and returns true, even for an entity already present, unlike
        // the game, which refuses an entity whose UUID already exists and returns false.
        return entities.add(entity);
    }

    /** Stand-in only: the player is now in this level. */
    public void addPlayer(ServerPlayer player) {
        players.add(player);
        entities.add(player);
    }
}
