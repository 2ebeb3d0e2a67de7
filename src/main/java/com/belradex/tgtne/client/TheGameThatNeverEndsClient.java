/*
 * Sets up the client side of the era system. It points shared era lookups for features and legacy
 * chests at the client's mirrored era state, prepares era resources and registers a skip-days key.
 * It installs receivers that apply the three server-to-client payloads on the client thread, and
 * blocks screen input while the era loading screen is up. Each tick it refreshes the chunk era
 * tracker, advances the local era timer and turns key presses into skip-days requests. It also
 * registers legacy horse and rabbit model layers and adds the era HUD.
 */
package com.belradex.tgtne.client;

import com.belradex.tgtne.client.era.ClientChunkEraTracker;
import com.belradex.tgtne.client.era.ClientEntityEraStore;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.era.EraLoadingScreen;
import com.belradex.tgtne.client.era.EraResourceManager;
import com.belradex.tgtne.client.hud.EraHudRenderer;
import com.belradex.tgtne.era.EraFeatures;
import com.belradex.tgtne.network.BlockErasPayload;
import com.belradex.tgtne.network.EntityErasPayload;
import com.belradex.tgtne.network.EraChangePayload;
import com.belradex.tgtne.network.SkipDaysPayload;
import com.belradex.tgtne.world.EraLegacyChest;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public class TheGameThatNeverEndsClient implements ClientModInitializer {

    /**
     * Kept static so the tick listener can poll the mapping that registration returns.
     */
    private static KeyMapping skipDaysKey;

    @Override
    public void onInitializeClient() {
        // Wire era feature checks to client-side era state
        EraFeatures.setClientEraSupplier(ClientEraState::getCurrent);

        // Wire legacy chest era lookups to client-side era state
        EraLegacyChest.setEraSupplier(ClientEraState::getCurrent);

        // Prepare era resource handling
        EraResourceManager.installSoundReadyCallback();
        // Runs right after the sound-ready callback is installed and before any world is joined,
        // since this method runs once at client startup.
        EraResourceManager.primePool(null);

        // Register the skip-days keybind
        skipDaysKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping(
                        "key.tgtne.skip_days",
                        GLFW.GLFW_KEY_B,
                        KeyMapping.Category.MISC
                )
        );

        // Era change packet → update client era state
        ClientPlayNetworking.registerGlobalReceiver(EraChangePayload.TYPE, (payload, ctx) ->
            ctx.client().execute(() ->
                ClientEraState.update(payload.eraId(), payload.eraTicksElapsed(), payload.eraCycleTicks())
            )
        );

        // Per-entity era stamps → client store
        ClientPlayNetworking.registerGlobalReceiver(EntityErasPayload.TYPE, (payload, ctx) ->
            ctx.client().execute(() -> ClientEntityEraStore.apply(payload.eras()))
        );

        // Per-chunk block-era overrides → client chunk tracker
        ClientPlayNetworking.registerGlobalReceiver(BlockErasPayload.TYPE, (payload, ctx) ->
            ctx.client().execute(() ->
                ClientChunkEraTracker.applyOverrides(payload.chunkX(), payload.chunkZ(), payload.overrides())
            )
        );

        // Swallow mouse/keyboard input while the era loading screen is blocking
        ScreenEvents.BEFORE_INIT.register((client, screen, w, h) -> {
            // Each listener returns false while the loading screen blocks, which vetoes the event
            // for the screen being initialized. Clicks, releases and key presses all go through
            // the same check.
            ScreenMouseEvents.allowMouseClick(screen).register((s, e) -> !EraLoadingScreen.blocking());
            ScreenMouseEvents.allowMouseRelease(screen).register((s, e) -> !EraLoadingScreen.blocking());
            ScreenKeyboardEvents.allowKeyPress(screen).register((s, ev) -> !EraLoadingScreen.blocking());
        });

        // Scan loaded chunks for birth-era tags, advance the era timer and
        // handle the skip-days key
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Called before the player check because the tracker itself clears chunk, override and
            // entity era data once the level or player is gone, for example after leaving a world.
            ClientChunkEraTracker.clientTick(client);
            if (client.player == null) return;
            // Advances the locally predicted era ticks, capped at the cycle length, and only while
            // in a world.
            ClientEraState.clientTick();
            // consumeClick yields true once per queued press, so the loop sends one request per
            // press. Two presses within a tick send two payloads.
            while (skipDaysKey.consumeClick()) {
                ClientPlayNetworking.send(new SkipDaysPayload());
            }
        });

        // Legacy horse and rabbit model layers, adult and baby
        net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry.registerModelLayer(
                com.belradex.tgtne.client.model.LegacyHorseModel.ADULT,
                com.belradex.tgtne.client.model.LegacyHorseModel::createAdultLayer);
        // The horse baby layer and the rabbit layers below follow the same pattern, with one
        // registration per layer and its own factory method.
        net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry.registerModelLayer(
                com.belradex.tgtne.client.model.LegacyHorseModel.BABY,
                com.belradex.tgtne.client.model.LegacyHorseModel::createBabyLayer);
        net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry.registerModelLayer(
                com.belradex.tgtne.client.model.LegacyRabbitModel.ADULT,
                com.belradex.tgtne.client.model.LegacyRabbitModel::createAdultLayer);
        net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry.registerModelLayer(
                com.belradex.tgtne.client.model.LegacyRabbitModel.BABY,
                com.belradex.tgtne.client.model.LegacyRabbitModel::createBabyLayer);

        // Era HUD overlay
        EraHudRenderer.register();

    }
}
