/*
 * Sets up the mod's shared side at game load. It reads the config, registers era data attachments
 * and the four network payload types, and hooks server lifecycle, tick, join, chunk-load and
 * command events to the era and block-override code. Last, it loads the era data tables. All
 * registration happens once here, and the hooks then drive everything at runtime. Two separate
 * join listeners run for each joining player: one syncs the era state and the other broadcasts the
 * block-era overrides of the player's level.
 */
package com.belradex.tgtne;

import com.belradex.tgtne.command.LocateVillageCommand;
import com.belradex.tgtne.config.TGTNEConfig;
import com.belradex.tgtne.era.EraComponents;
import com.belradex.tgtne.era.EraManager;
import com.belradex.tgtne.network.BlockErasPayload;
import com.belradex.tgtne.network.EntityErasPayload;
import com.belradex.tgtne.network.EraChangePayload;
import com.belradex.tgtne.network.SkipDaysPayload;
import com.belradex.tgtne.world.EraBlockOverrides;
import com.belradex.tgtne.world.EraChunkData;
import com.belradex.tgtne.world.EraEntityData;
import com.belradex.tgtne.world.EraLootTables;
import com.belradex.tgtne.world.EraMusicTracks;
import com.belradex.tgtne.world.EraParticles;
import com.belradex.tgtne.world.EraRecipes;
import com.belradex.tgtne.world.EraSoundFiles;
import com.belradex.tgtne.world.EraSounds;
import com.belradex.tgtne.world.EraWorldgenState;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point that the Fabric loader calls once at startup through onInitialize.
 */
public class TheGameThatNeverEnds implements ModInitializer {

    /**
     * Serves both as the logger name and as the namespace of every identifier built by id().
     */
    public static final String MOD_ID = "the-game-that-never-ends";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Runs first, before any registration or data loading in this method.
        TGTNEConfig.load();

        EraComponents.register();

        // Register per-chunk era data
        EraChunkData.register();

        // Register per-entity era data
        EraEntityData.register();

        // Register block-era overrides
        EraBlockOverrides.register();

        // Register network payloads (clientbound: S2C, serverbound: C2S)
        PayloadTypeRegistry.clientboundPlay().register(EraChangePayload.TYPE, EraChangePayload.CODEC);
        // All three clientbound types are decoded by receivers that the client initializer
        // registers.
        PayloadTypeRegistry.clientboundPlay().register(BlockErasPayload.TYPE, BlockErasPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(EntityErasPayload.TYPE, EntityErasPayload.CODEC);
        // This is the only serverbound type, and the skip-days receiver registered further down
        // expects it to be registered already.
        PayloadTypeRegistry.serverboundPlay().register(SkipDaysPayload.TYPE, SkipDaysPayload.CODEC);

        // Provide the server instance to worldgen state
        ServerLifecycleEvents.SERVER_STARTING.register(EraWorldgenState::bindServer);

        // Register server tick event
        ServerTickEvents.END_SERVER_TICK.register(EraManager::onServerTick);

        // Sync era state to players when they join
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
            EraManager.syncEraToPlayer(handler.player)
        );

        // When a chunk loads, broadcast its block-era overrides if it has any
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, newChunk) ->
            EraBlockOverrides.broadcastIfPresent(level, chunk)
        );

        // Register C2S payload receiver: skip days request from client keybind
        ServerPlayNetworking.registerGlobalReceiver(SkipDaysPayload.TYPE, (payload, ctx) ->
            ctx.server().execute(() -> EraManager.trySkipDays(ctx.server(), ctx.player()))
        );

        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registry, environment) ->
            LocateVillageCommand.register(dispatcher)
        );

        // When a player joins, broadcast all block-era overrides of their level
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Guards the level lookup below, since with no player there is no level whose
            // overrides could be sent.
            if (handler.player != null) {
                EraBlockOverrides.broadcastAll(handler.player.level());
            }
        });

        // Load era data
        EraLootTables.load();
        EraRecipes.load();
        EraSounds.load();
        EraMusicTracks.load();
        EraParticles.load();
        EraSoundFiles.load();

        LOGGER.info("The Game That Never Ends initialized.");
    }

    /**
     * Builds an identifier in this mod's namespace, so id("foo") gives
     * the-game-that-never-ends:foo.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
