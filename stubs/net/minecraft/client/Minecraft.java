// Stand-in for the host's net.minecraft.client.Minecraft: only what this mod calls (see README, "stubs/").
package net.minecraft.client;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.resources.model.sprite.AtlasManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

/**
 * The one stand-in client. The start sets {@link #level} and {@link #player} when the player joins.
 * {@link #execute} only queues a task; the start's loop runs the queue on its client thread through
 * {@link #runTasks()}, so tasks posted from other threads run there, in order. Nothing is rendered:
 * the renderer does nothing, the atlases are empty, and sound and server connection answer null, as
 * before the game has them. The entity model set holds the layers mods registered; it is made at
 * first use and made anew after each resource reload.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public Player player;
    public final Options options = new Options();
    public final Font font = new Font();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final AtlasManager atlasManager = new AtlasManager(List.of());
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private EntityModelSet entityModels;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Queues the task for the client thread. */
    public void execute(Runnable task) {
        // Always queued here, even when called on the client thread; Minecraft runs the task at
        // once when called on its own thread outside another task.
        tasks.add(task);
    }

    /** Stand-in only: runs every queued task on the calling thread, including tasks they queue. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /** Drops the entity model set; nothing else is baked in the stand-in, so a reload is done at once. */
    public CompletableFuture<Void> reloadResourcePacks() {
        entityModels = null;
        return CompletableFuture.completedFuture(null);
    }

    public SoundManager getSoundManager() {
        return null;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public EntityModelSet getEntityModels() {
        if (entityModels == null) {
            // Built from the registered layer providers only on first use after a reload, where
            // Minecraft bakes the set during the resource reload itself.
            entityModels = new EntityModelSet(ModelLayerRegistry.createLayers());
        }
        return entityModels;
    }

    public ClientPacketListener getConnection() {
        return null;
    }
}
