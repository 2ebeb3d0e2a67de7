/*
 * Overrides the slime spawn check at the start of Slime.checkSlimeSpawnRules when the current
 * worldgen era sorts before b1.8.1 on the era timeline. With no era set, or an era where the
 * b1.8.1 entry is already available, the injection returns without touching the callback, so the
 * vanilla method runs unchanged. Otherwise the result depends only on height and difficulty, and
 * biome, light, slime chunks and the random source play no part.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;
import com.belradex.tgtne.world.EraWorldgenState;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces {@code Slime.checkSlimeSpawnRules} for eras before b1.8.1 with a
 * simple legacy rule: below y=40 and not on peaceful difficulty.
 */
@Mixin(Slime.class)
public class SlimeSpawnEraMixin {

    /**
     * Version id passed to EraTimeline.availableAtIndex together with the current era's index to
     * decide whether the vanilla rule applies.
     */
    @Unique private static final String SLIME_CHUNKS_FROM = "b1.8.1";
    /**
     * Exclusive upper bound, so a spawn at y=39 passes and one at y=40 does not.
     */
    @Unique private static final int TGTNE_LEGACY_SLIME_MAX_Y = 40;

    @Inject(method = "checkSlimeSpawnRules", at = @At("HEAD"), cancellable = true)
    private static void tgtne_legacySlimeSpawn(EntityType<Slime> type, LevelAccessor level,
                                               EntitySpawnReason reason, BlockPos pos,
                                               RandomSource random,
                                               CallbackInfoReturnable<Boolean> cir) {
        MinecraftEra era = EraWorldgenState.currentEra();
        if (era == null) return;
        // Only intervene pre-b1.8.1; from b1.8.1 vanilla owns slime chunk spawns.
        if (EraTimeline.availableAtIndex(SLIME_CHUNKS_FROM, EraTimeline.indexOf(era))) return;

        // Setting the return value cancels the vanilla check; for example y=12 on easy yields
        // true, while y=12 on peaceful yields false.
        cir.setReturnValue(pos.getY() < TGTNE_LEGACY_SLIME_MAX_Y
                && level.getDifficulty() != Difficulty.PEACEFUL);
    }
}
