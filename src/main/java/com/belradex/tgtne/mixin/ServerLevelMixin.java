package com.belradex.tgtne.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraChunkData;
import com.belradex.tgtne.world.EraContent;
import com.belradex.tgtne.world.EraEntityData;
import com.belradex.tgtne.world.EraMobPolish;
import com.belradex.tgtne.world.EraWorldData;
import com.belradex.tgtne.world.EraWorldgenState;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Era mob removal (server side).
 *
 * <ol>
 *   <li>{@code addEntity} — cancel future spawns for era-disallowed mob types.</li>
 * </ol>
 */
@Mixin(ServerLevel.class)
public class ServerLevelMixin {

    /**
     * Static, so it is shared by all levels. It is a concurrent set because adds may come from
     * several threads. It gains one entry per distinct era and type and is never cleared.
     */
    @Unique
    private static final Set<String> TGTNE_SEEN = ConcurrentHashMap.newKeySet();

    @Inject(method = "startTickingChunk", at = @At("HEAD"))
    private void tgtne_stampChunkEra(LevelChunk chunk, CallbackInfo ci) {
        ServerLevel self = (ServerLevel) (Object) this;
        // Stamps the chunk with this level's era when it starts ticking, which may differ from the
        // overworld era used for mobs.
        EraChunkData.markChunk(chunk, EraWorldData.getOrCreate(self).getCurrentEra());
    }

    /**
     * Log the FIRST spawn of each (era, type) through the gate, so we can see in
     * the log exactly whether a given mob ever reached {@code addEntity}.
     * One line per distinct mob type, not per spawn.
     */
    @Unique
    private static void tgtne_noteAllowed(MinecraftEra era, Mob mob) {
        // The key holds the era id and the type id. The same type is logged again under a new era,
        // but only the first dimension it appears in is logged.
        String key = era.id() + "|" + EntityType.getKey(mob.getType());
        // add returns false for a key already seen, so repeat spawns are not logged.
        if (!TGTNE_SEEN.add(key)) return;
        TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Mob gate ALLOWED first time: era={} type={} dim={}",
                era.id(), EntityType.getKey(mob.getType()), mob.level().dimension().identifier());
    }

    @Inject(method = "addEntity", at = @At("HEAD"), cancellable = true)
    private void tgtne_blockFutureMobs(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Non-mob entities such as items, players and projectiles are never gated.
        if (entity instanceof Mob mob) {
            ServerLevel self = (ServerLevel) (Object) this;
            // Gate future spawns against the overworld's era, not the spawning dimension's.
            MinecraftEra era = EraWorldData.getOrCreate(self.getServer().overworld()).getCurrentEra();
            // Returning false means the mob is never added to the level.
            if (!EraContent.mobAllowed(era, mob.getType())) {
                cir.setReturnValue(false);
            } else {
                // Only admitted mobs are logged, polished and stamped. Rejected mobs get none of
                // these.
                tgtne_noteAllowed(era, mob);
                EraMobPolish.apply(mob, era);
                EraEntityData.markEntity(mob, era);
            }
        }
    }

    // Era-content conditions, enforced server-side: no precipitation and no weather cycle in
    // eras without weather.
    @Inject(method = "tickPrecipitation", at = @At("HEAD"), cancellable = true)
    private void tgtne_noPrecipitation(BlockPos pos, CallbackInfo ci) {
        // The era comes from the worldgen state, so the rule applies in every dimension.
        MinecraftEra era = EraWorldgenState.currentEra();
        if (!EraContent.hasWeather(era)) {
            ci.cancel(); // weather gated out by era → no precipitation
        }
    }

    @Inject(method = "advanceWeatherCycle", at = @At("HEAD"), cancellable = true)
    private void tgtne_noWeatherCycle(CallbackInfo ci) {
        MinecraftEra era = EraWorldgenState.currentEra();
        if (!EraContent.hasWeather(era)) {
            ci.cancel(); // never toggle weather in a weatherless era
        }
    }
}
