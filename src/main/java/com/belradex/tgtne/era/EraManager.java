/*
 * Advances the era clock and keeps players informed. onServerTick adds one tick a tick to the
 * overworld's EraWorldData, and trySkipDays adds a block of days; both then go through
 * advanceIfDue, which rolls eras when the cycle is passed. The overworld data is the source of
 * truth, and other dimensions only receive the era when it changes. Each send through sendState
 * carries an EraChangePayload, plus an EntityErasPayload listing the birth eras of nearby stamped
 * entities.
 */
package com.belradex.tgtne.era;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.config.TGTNEConfig;
import com.belradex.tgtne.network.EntityErasPayload;
import com.belradex.tgtne.network.EraChangePayload;
import com.belradex.tgtne.world.EraEntityData;
import com.belradex.tgtne.world.EraWorldData;
import com.belradex.tgtne.world.EraWorldgenState;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Runs the era clock. The overworld's {@link EraWorldData} holds the era and the ticks spent in
 * it; every other dimension is given the same era when it changes. Players learn the state on
 * join, on every change, and every {@link #RESYNC_TICKS} ticks in between.
 */
public final class EraManager {

    /**
     * Converts the skipDays setting into clock ticks.
     */
    private static final long TICKS_PER_DAY = 24000L;
    /** How often the era state and nearby entity eras are re-sent between changes (5 s). */
    private static final long RESYNC_TICKS = 100L;
    /** Entities within this many blocks of a player have their birth eras sent to them. */
    private static final double ENTITY_SYNC_RANGE = 128.0;

    private EraManager() {
    }

    public static void onServerTick(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        if (overworld == null) return;
        EraWorldData data = EraWorldData.getOrCreate(overworld);
        data.addTicks(1L);
        // After an advance, broadcast has already run, so returning here avoids sending the state
        // twice in one tick.
        if (advanceIfDue(server, data)) return;
        // Resyncs fire whenever the elapsed count reaches a multiple of 100, so their timing
        // follows the clock value rather than the time of the last send.
        if (data.getEraTicksElapsed() % RESYNC_TICKS == 0) {
            broadcast(server, data);
        }
    }

    /** Sends the current era state and nearby entity eras to a player who just joined. */
    public static void syncEraToPlayer(ServerPlayer player) {
        if (player == null) return;
        ServerLevel overworld = player.level().getServer().overworld();
        if (overworld == null) return;
        sendState(player, EraWorldData.getOrCreate(overworld));
    }

    /** Moves the era clock on by the configured number of days, crossing into later eras when the
     *  cycle is passed. */
    public static void trySkipDays(MinecraftServer server, ServerPlayer player) {
        ServerLevel overworld = server.overworld();
        if (overworld == null) return;
        EraWorldData data = EraWorldData.getOrCreate(overworld);
        // The int is widened to long before multiplying, so 5 days gives 120000 ticks.
        data.addTicks(TGTNEConfig.get().skipDays * TICKS_PER_DAY);
        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Skipped {} days in era {}", TGTNEConfig.get().skipDays,
                data.getCurrentEra().id());
        // When no era boundary was crossed, the new progress still has to reach the clients.
        if (!advanceIfDue(server, data)) {
            broadcast(server, data);
        }
    }

    /**
     * When the clock has passed the cycle, moves one era on for each whole cycle passed (the last
     * era stays) and keeps the remainder; then refreshes worldgen, the other dimensions and the
     * players. False when the cycle is not over yet.
     */
    private static boolean advanceIfDue(MinecraftServer server, EraWorldData data) {
        long cycle = TGTNEConfig.get().eraCycleTicks;
        long elapsed = data.getEraTicksElapsed();
        // The config clamps the cycle to at least 1, which keeps the division below from failing.
        if (elapsed < cycle) return false;
        MinecraftEra from = data.getCurrentEra();
        MinecraftEra era = from;
        // For example, with a cycle of 480000 and 1000000 ticks elapsed, n = 2, so the era moves
        // two places on. At the last era the loop stops early, but the timer is still reset and
        // the state broadcast.
        for (long n = elapsed / cycle; n > 0; n--) {
            Optional<MinecraftEra> next = EraRegistry.next(era);
            if (next.isEmpty()) break;
            era = next.get();
        }
        data.setCurrentEra(era);
        data.resetEraTimer();
        // Resetting before adding carries the leftover ticks into the new era: 1000000 % 480000
        // leaves 40000.
        data.addTicks(elapsed % cycle);
        // Other dimensions receive only the era; their elapsed ticks are left as they are.
        for (ServerLevel level : server.getAllLevels()) {
            if (level != server.overworld()) EraWorldData.getOrCreate(level).setCurrentEra(era);
        }
        // Runs on every advance, including when the last era simply restarts its cycle.
        EraWorldgenState.update(server.overworld());
        // Logged only when the era actually changed, not when the last era repeats.
        if (era != from) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Era changed: {} -> {}", from.id(), era.id());
        }
        broadcast(server, data);
        return true;
    }

    private static void broadcast(MinecraftServer server, EraWorldData data) {
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                sendState(player, data);
            }
        }
    }

    private static void sendState(ServerPlayer player, EraWorldData data) {
        ServerPlayNetworking.send(player, new EraChangePayload(data.getCurrentEra().id(),
                data.getEraTicksElapsed(), TGTNEConfig.get().eraCycleTicks));
        Map<Integer, String> eras = new HashMap<>();
        // Every entity in the player's level is scanned on each send. Comparing against 128
        // squared (16384) avoids a square root.
        for (Entity entity : player.level().getAllEntities()) {
            String id = EraEntityData.getBirthEraId(entity);
            // Unstamped entities are left out; the client reads their own attachment instead.
            if (!id.isEmpty() && entity.distanceToSqr(player) <= ENTITY_SYNC_RANGE * ENTITY_SYNC_RANGE) {
                // Keyed by the entity's network id so the client can match it to its own entity.
                eras.put(entity.getId(), id);
            }
        }
        // Nothing is sent when no stamped entity is in range.
        if (!eras.isEmpty()) {
            ServerPlayNetworking.send(player, new EntityErasPayload(eras));
        }
    }
}
