/*
 * Once a TerrainParticle is constructed, reads its sprite through SingleQuadParticleAccessor and
 * resolves an era: the tracker's era at the block position, or else the current client era. It
 * then asks EraQuadRemapper for that era's sprite and writes the result back when it differs.
 * Static counters record swaps and skips, with the last skip reason, for a throttled log.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.era.ClientChunkEraTracker;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.era.EraQuadRemapper;
import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swaps a block-break particle's sprite for the era sprite of the block's
 * position (or the current era) right after construction.
 */
@Mixin(TerrainParticle.class)
public abstract class TerrainParticleEraMixin {
    /**
     * Static, so these counts cover every terrain particle since the class loaded.
     */
    @Unique private static int tgtne_swapped = 0;
    @Unique private static int tgtne_skipped = 0;
    /**
     * The cast works because TerrainParticle extends SingleQuadParticle, the class that
     * SingleQuadParticleAccessor targets.
     */
    @Unique private TextureAtlasSprite tgtne_currentSprite() { return ((SingleQuadParticleAccessor) this).tgtne_sprite(); }
    @Unique private static String tgtne_lastSkip = "";

    /**
     * Injected at RETURN, so the vanilla constructor has already chosen the sprite that gets read
     * here.
     */
    @Inject(method = "<init>(Lnet/minecraft/client/multiplayer/ClientLevel;DDDDDDLnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;)V",
        at = @At("RETURN"))
    private void tgtne_eraSprite(ClientLevel level, double x, double y, double z,
                                 double xd, double yd, double zd, BlockState state,
                                 BlockPos pos, CallbackInfo ci) {
        // Without a sprite the vanilla particle stays as it is.
        TextureAtlasSprite sprite = tgtne_currentSprite();
        if (sprite == null) {
            tgtne_skipped++;
            tgtne_lastSkip = "no sprite";
            return;
        }
        // A null position gives an empty id, which falls through to the current client era.
        String eraId = pos == null ? "" : ClientChunkEraTracker.eraIdAt(pos);
        if (eraId == null || eraId.isEmpty()) {
            MinecraftEra current = ClientEraState.getCurrent();
            if (current == null) { tgtne_skipped++; tgtne_lastSkip = "no era"; return; }
            eraId = current.id();
        }
        TextureAtlasSprite target = EraQuadRemapper.targetSprite(eraId, sprite);
        // A null target or the same sprite object counts as a skip, and the vanilla sprite is
        // kept.
        if (target != null && target != sprite) {
            ((SingleQuadParticleAccessor) this).tgtne_setSprite(target);
            tgtne_swapped++;
        } else {
            tgtne_skipped++;
            tgtne_lastSkip = "no era sprite for " + sprite.contents().name();
        }
        // Logs when swapped plus skipped is 1, 2001, 4001 and so on. The early returns raise
        // tgtne_skipped without reaching this check, so the sum can step past such a value without
        // logging.
        if ((tgtne_swapped + tgtne_skipped) % 2000 == 1) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Era particles: {} swapped, {} skipped (last: {})", tgtne_swapped, tgtne_skipped, tgtne_lastSkip);
        }
    }
}
