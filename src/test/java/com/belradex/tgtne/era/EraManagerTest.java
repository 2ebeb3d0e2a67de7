/*
 * Runs the era clock on TestGame servers with a shortened eraCycleTicks. The tests cover advancing
 * at the end of a cycle, persisting across a restart, syncing to a joining client and its HUD, the
 * skip-days key, and the periodic resend of state and nearby entity eras. TGTNEConfig is global,
 * so the cycle length and skipDays are saved before each test and restored after it.
 * EraWorldgenState and every dimension's EraWorldData are expected to follow the overworld's era.
 */
package com.belradex.tgtne.era;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belradex.tgtne.TestGame;
import com.belradex.tgtne.client.era.ClientEntityEraStore;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.config.TGTNEConfig;
import com.belradex.tgtne.world.EraEntityData;
import com.belradex.tgtne.world.EraWorldData;
import com.belradex.tgtne.world.EraWorldgenState;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Start;

/** The era clock, run through the listeners the entrypoints register, as the start fires them. */
class EraManagerTest {

    @TempDir
    Path world;

    /**
     * Registry order is the era sequence: index 0 is the first era, and each advance moves one
     * index.
     */
    private final List<MinecraftEra> eras = EraRegistry.all();
    private long cycle;
    private int skipDays;

    @BeforeEach
    void saveConfig() {
        TestGame.init();
        cycle = TGTNEConfig.get().eraCycleTicks;
        skipDays = TGTNEConfig.get().skipDays;
    }

    @AfterEach
    void restoreConfig() {
        TGTNEConfig.get().eraCycleTicks = cycle;
        TGTNEConfig.get().skipDays = skipDays;
    }

    private static EraWorldData data(ServerLevel level) {
        return EraWorldData.getOrCreate(level);
    }

    @Test
    void eraAdvancesAtTheEndOfItsCycleAndStaysAtTheLast() {
        TGTNEConfig.get().eraCycleTicks = 10;
        MinecraftServer server = TestGame.server(world);
        assertEquals(eras.get(0), EraWorldgenState.currentEra());

        // Nine ticks of a ten-tick cycle stay in the first era; the tenth advances it and resets
        // elapsed ticks to 0.
        TestGame.tick(server, 9);
        assertEquals(eras.get(0), data(server.overworld()).getCurrentEra());
        TestGame.tick(server, 1);
        assertEquals(eras.get(1), data(server.overworld()).getCurrentEra());
        assertEquals(0, data(server.overworld()).getEraTicksElapsed());
        // Worldgen and the other dimensions move with the overworld.
        assertEquals(eras.get(1), EraWorldgenState.currentEra());
        for (ServerLevel level : server.getAllLevels()) {
            assertEquals(eras.get(1), data(level).getCurrentEra());
        }

        TGTNEConfig.get().eraCycleTicks = 1;
        // Each tick now ends a cycle, and the era clamps at the last one however many ticks
        // remain.
        TestGame.tick(server, eras.size() + 3);
        assertEquals(eras.get(eras.size() - 1), data(server.overworld()).getCurrentEra());
    }

    @Test
    void eraSurvivesARestart() {
        TGTNEConfig.get().eraCycleTicks = 10;
        MinecraftServer server = TestGame.server(world);
        // 25 ticks at 10 per era is two advances plus 5, so after the restart the era is index 2
        // with 5 ticks elapsed.
        TestGame.tick(server, 25);
        server.stop();

        MinecraftServer again = TestGame.server(world);
        assertEquals(eras.get(2), data(again.overworld()).getCurrentEra());
        assertEquals(5, data(again.overworld()).getEraTicksElapsed());
        assertEquals(eras.get(2), EraWorldgenState.currentEra());
    }

    @Test
    void aJoiningPlayersClientStateAndHudShowTheServersEra() {
        TGTNEConfig.get().eraCycleTicks = 10;
        MinecraftServer server = TestGame.server(world);
        // 13 ticks: one advance plus 3, which the joining client must mirror.
        TestGame.tick(server, 13);

        Start.joinClient(server);
        assertEquals(eras.get(1), ClientEraState.getCurrent());
        assertEquals(3, ClientEraState.getEraTicksElapsed());
        assertEquals(10, ClientEraState.getEraCycleTicks());

        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(320, 240);
        // Every registered HUD element draws into one extractor, so the list holds all the text
        // the HUD drew.
        for (HudElementRegistry.HudElement element : HudElementRegistry.elements()) {
            element.render(graphics, new DeltaTracker());
        }
        assertEquals(List.of("Classic 0.0.11a", "[Classic]"), graphics.drawnText());
    }

    @Test
    void skipDaysMovesTheClockAndCrossesIntoTheNextEra() {
        TGTNEConfig.get().eraCycleTicks = 480000;
        TGTNEConfig.get().skipDays = 5;
        MinecraftServer server = TestGame.server(world);
        Start.joinClient(server);
        Minecraft client = Minecraft.getInstance();
        KeyMapping key = KeyMappingHelper.registered().stream()
                .filter(k -> k.getName().equals("key.tgtne.skip_days")).findFirst().orElseThrow();

        // The client sends each press on its tick; the server runs it first thing on its next.
        key.press();
        Start.clientTick(client);
        server.tickServer();
        // Five days at 24000 ticks is 120000, plus the one tick that ran the request.
        assertEquals(120000 + 1, data(server.overworld()).getEraTicksElapsed());

        for (int i = 0; i < 3; i++) {
            key.press();
            Start.clientTick(client);
            server.tickServer();
        }
        // 4 x 120000 days' ticks plus 4 ticks: one full cycle and 4 ticks into the next era.
        assertEquals(eras.get(1), data(server.overworld()).getCurrentEra());
        assertEquals(4, data(server.overworld()).getEraTicksElapsed());
        // The client applies the server's era update only when its queued tasks run.
        client.runTasks();
        assertEquals(eras.get(1), ClientEraState.getCurrent());
    }

    @Test
    void betweenChangesTheStateAndNearbyEntityErasAreResent() {
        MinecraftServer server = TestGame.server(world);
        Start.joinClient(server);
        ServerLevel level = server.overworld();
        // One entity within range of the player at x = 10 and one far away at x = 1000.
        Entity near = entity(level, 10, "classic_0_30");
        Entity far = entity(level, 1000, "classic_0_30");

        // Only the server ticks here, so what the client holds comes from the server.
        Minecraft client = Minecraft.getInstance();
        // After 99 ticks nothing has been sent: the client still reads 0 elapsed ticks and an
        // empty era for the entity.
        TestGame.tick(server, 99);
        client.runTasks();
        assertEquals(0, ClientEraState.getEraTicksElapsed());
        assertEquals("", ClientEntityEraStore.eraOf(near.getId()));
        // The 100th tick sends the era state and the eras of nearby entities; the far entity gets
        // none.
        TestGame.tick(server, 1);
        client.runTasks();
        assertEquals(100, ClientEraState.getEraTicksElapsed());
        assertEquals("classic_0_30", ClientEntityEraStore.eraOf(near.getId()));
        assertEquals("", ClientEntityEraStore.eraOf(far.getId()));
    }

    /** An entity stamped with a birth era as ServerLevelMixin stamps admitted mobs. */
    private static Entity entity(ServerLevel level, double x, String eraId) {
        Entity entity = new Entity(EntityType.ZOMBIE, level);
        entity.setPos(x, 64, 0);
        level.addFreshEntity(entity);
        // Marking happens after the entity is added to the level, as it is for admitted mobs.
        EraEntityData.markEntity(entity, EraRegistry.byId(eraId).orElseThrow());
        return entity;
    }
}
