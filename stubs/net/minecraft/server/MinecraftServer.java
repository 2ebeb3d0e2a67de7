// Stand-in for the host's net.minecraft.server.MinecraftServer: only what this mod calls (see README, "stubs/").
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * A server with an overworld, a nether and an end, a world folder and a seed. It fires the Fabric
 * events the way the game does: commands are registered when it is made, SERVER_STARTING in
 * {@link #start()}, END_SERVER_TICK after each {@link #tickServer()}, JOIN in
 * {@link #placeNewPlayer}; its levels fire CHUNK_LOAD. Saved data is written by {@link #saveAll()}
 * and {@link #stop()}.
 */
public class MinecraftServer {
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer(Path worldFolder, long seed) {
        this.seed = seed;
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            Path data = worldFolder.resolve("data").resolve(key.identifier().getPath());
            levels.put(key, new ServerLevel(this, key, new DimensionDataStorage(data)));
        }
        this.commands = new Commands(Commands.CommandSelection.INTEGRATED);
    }

    public void start() {
        // Only SERVER_STARTING fires here, unlike the game, which fires SERVER_STARTED once
        // loading is done.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
    }

    /** One tick: runs the queued tasks, then the end-of-tick listeners. */
    public void tickServer() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Queues the task for the next tick, as the server thread would run it. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Puts the player into its level and fires JOIN. */
    public void placeNewPlayer(ServerPlayer player) {
        player.level().addPlayer(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection,
                payload -> ServerPlayNetworking.send(player, payload), this);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public Commands getCommands() {
        return commands;
    }

    public long getSeed() {
        return seed;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Writes every level's changed saved data. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
    }

    public void stop() {
        // Only saved data is written here, unlike the game's stop, which also shuts the server
        // down and fires SERVER_STOPPING and SERVER_STOPPED.
        saveAll();
    }
}
