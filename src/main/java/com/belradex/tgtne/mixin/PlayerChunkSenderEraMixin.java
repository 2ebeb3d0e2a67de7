/*
 * Pushes a chunk's era block overrides to a player right after vanilla sends that chunk to them.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.world.EraBlockOverrides;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.PlayerChunkSender;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Send our era block-overrides to the player after a chunk is sent to them.
 */
@Mixin(PlayerChunkSender.class)
public class PlayerChunkSenderEraMixin {

    /**
     * At RETURN the chunk data has gone out first, so the overrides apply to a chunk the client
     * already has; the handler is static to match its static target.
     */
    @Inject(method = "sendChunk", at = @At("RETURN"))
    private static void tgtne_sendBlockEras(ServerGamePacketListenerImpl listener, ServerLevel level,
                                            LevelChunk chunk, CallbackInfo ci) {
        EraBlockOverrides.sendTo(listener.player, chunk);
    }
}
