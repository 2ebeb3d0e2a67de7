/*
 * Tests how the birth eras of chunks and entities, and the era overrides of single blocks, are
 * stored on the server and mirrored to the client. ClientChunkEraTracker is static and shared
 * across tests, so start clears it after building a fresh server. Server changes reach the client
 * as queued tasks, so runTasks or client ticks must run before the tracker is read. place replays
 * the placement hook: it stores an override only where the item's era differs from its chunk's.
 */
package com.belradex.tgtne.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.TestGame;
import com.belradex.tgtne.client.era.ClientChunkEraTracker;
import com.belradex.tgtne.client.era.ClientEntityEraStore;
import com.belradex.tgtne.era.EraComponents;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Start;

/** Chunk and entity birth eras and per-block overrides, and what the client learns of them. */
class EraBirthSyncTest {

    @TempDir
    Path world;

    private MinecraftServer server;
    private ServerLevel level;
    /**
     * The client instance is shared across tests; the tracker clear in start keeps one test's eras
     * from leaking into the next.
     */
    private final Minecraft client = Minecraft.getInstance();

    @BeforeEach
    void start() {
        server = TestGame.server(world);
        level = server.overworld();
        ClientChunkEraTracker.clear();
    }

    private static MinecraftEra era(String id) {
        return EraRegistry.byId(id).orElseThrow();
    }

    /** BlockItemEraMixin at the head of place, with a stack stamped {@code eraId}. */
    private void place(BlockPos pos, String eraId) {
        ItemStack stack = new ItemStack(Items.OBSIDIAN);
        EraComponents.stampIfAbsent(stack, era(eraId));
        BlockPlaceContext context = new BlockPlaceContext(level, stack, pos);
        String itemEraId = context.getItemInHand().get(EraComponents.BIRTH_ERA);
        LevelChunk chunk = level.getChunkAt(context.getClickedPos());
        // A block of the chunk's own era removes the override instead of storing a copy, so the
        // map holds only blocks that differ from their chunk, which the test relies on when it
        // expects getAll to be empty.
        if (itemEraId.equals(EraChunkData.getBirthEraId(chunk))) EraBlockOverrides.clear(chunk, pos);
        else EraBlockOverrides.set(chunk, pos, itemEraId);
        // The broadcast runs after both branches, so the client hears about removals as well as
        // additions.
        EraBlockOverrides.broadcast(level, chunk);
    }

    @Test
    void theClientSeesEachChunksBirthEraAndEachPlacedBlocksOwn() {
        Start.joinClient(server);
        // ServerLevelMixin.startTickingChunk: the level's era, once.
        LevelChunk chunk = level.getChunk(0, 0);
        EraChunkData.markChunk(chunk, EraWorldData.getOrCreate(level).getCurrentEra());
        EraWorldData.getOrCreate(level).setCurrentEra(era("alpha_1_0_4"));
        // The second mark uses a different era, yet the tracker still reports preclassic_rd132211:
        // a chunk keeps its first mark.
        EraChunkData.markChunk(chunk, EraWorldData.getOrCreate(level).getCurrentEra());
        // The client ticks give the chunk era sync time to reach the tracker before it is read.
        for (int i = 0; i < 10; i++) Start.clientTick(client);
        BlockPos pos = new BlockPos(5, 70, 5);
        assertEquals("preclassic_rd132211", ClientChunkEraTracker.eraIdAt(pos));

        place(pos, "alpha_1_0_4");
        client.runTasks();
        assertEquals("alpha_1_0_4", ClientChunkEraTracker.eraIdAt(pos));
        // The override belongs to one block only; its neighbour at x 6 still reads the chunk's
        // era.
        assertEquals("preclassic_rd132211", ClientChunkEraTracker.eraIdAt(new BlockPos(6, 70, 5)));
        // A block of the chunk's own era there again: the override goes, on the client too.
        place(pos, "preclassic_rd132211");
        client.runTasks();
        assertTrue(EraBlockOverrides.getAll(chunk).isEmpty());
        assertEquals("preclassic_rd132211", ClientChunkEraTracker.eraIdAt(pos));

        // Leaving the world drops what the client knew, entity eras too.
        ClientEntityEraStore.apply(Map.of(7, "alpha_1_0_4"));
        ClientLevel left = client.level;
        // A tick with no level counts as leaving the world and clears both client stores; the
        // level is then put back for whatever runs later.
        client.level = null;
        Start.clientTick(client);
        client.level = left;
        // An empty string is what the tracker returns for a position it knows nothing about.
        assertEquals("", ClientChunkEraTracker.eraIdAt(pos));
        assertEquals("", ClientEntityEraStore.eraOf(7));
    }

    @Test
    void overridesReachALaterJoinerAndFollowEachChunkSent() {
        // Chunk (-1, -2): local keys wrap, so (15, 70, 15) in chunk (0, 0) is another block.
        BlockPos pos = new BlockPos(-1, 70, -17);
        LevelChunk chunk = level.getChunkAt(pos);
        EraBlockOverrides.set(chunk, pos, "beta_1_7_3");
        // No client has joined yet, so this broadcast reaches nobody; the later joiner can only
        // learn the override through the join.
        EraBlockOverrides.broadcast(level, chunk);

        // JOIN: the overrides of the level's loaded chunks are sent to the new player.
        ServerPlayer player = Start.joinClient(server);
        assertEquals("beta_1_7_3", ClientChunkEraTracker.eraIdAt(pos));
        assertEquals("", ClientChunkEraTracker.eraIdAt(new BlockPos(15, 70, 15)));

        // PlayerChunkSenderEraMixin, after sendChunk: the chunk's overrides follow it.
        ClientChunkEraTracker.clear();
        EraBlockOverrides.sendTo(player.connection.player, chunk);
        client.runTasks();
        assertEquals("beta_1_7_3", ClientChunkEraTracker.eraIdAt(pos));
    }

    @Test
    void aMobAddedAgainKeepsItsFirstBirthEra() {
        // ServerLevelMixin.addEntity stamps each admitted mob with the overworld's era.
        Entity zombie = new Entity(EntityType.ZOMBIE, level);
        EraEntityData.markEntity(zombie, era("beta_1_0"));
        // The second mark is ignored, so the zombie keeps beta_1_0.
        EraEntityData.markEntity(zombie, era("release_1_0"));
        assertEquals("beta_1_0", EraEntityData.getBirthEraId(zombie));
    }
}
