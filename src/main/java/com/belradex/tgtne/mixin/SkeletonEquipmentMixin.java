package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;
import com.belradex.tgtne.world.EraWorldData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skeletons only get their default equipment (the bow) in eras at or after
 * {@code BOWS_FROM}; before that, vanilla's default-equipment roll is skipped.
 */
@Mixin(AbstractSkeleton.class)
public class SkeletonEquipmentMixin {

    /** The first era in the timeline that has bows. */
    private static final String BOWS_FROM = "inf-20100618";

    @Inject(method = "populateDefaultEquipmentSlots", at = @At("HEAD"), cancellable = true)
    private void tgtne_noBowBeforeIndev(RandomSource random, DifficultyInstance difficulty,
                                        CallbackInfo ci) {
        AbstractSkeleton self = (AbstractSkeleton) (Object) this;
        // Outside a server level, vanilla equipment runs unchanged.
        if (self.level() instanceof ServerLevel level) {
            // Uses the overworld's era, matching the mob spawn gate, whatever dimension the
            // skeleton is in.
            MinecraftEra era = EraWorldData.getOrCreate(level.getServer().overworld()).getCurrentEra();
            // Cancelling at HEAD skips the whole default-equipment roll, including anything the
            // superclass would add, not only the bow.
            if (!EraTimeline.availableAtIndex(BOWS_FROM, EraTimeline.indexOf(era))) {
                ci.cancel();
            }
        }
    }
}
