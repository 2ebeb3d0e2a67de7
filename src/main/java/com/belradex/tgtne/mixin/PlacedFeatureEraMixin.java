/*
 * Gates each placed-feature placement against the current era, but only for features registered
 * under the minecraft namespace. A disallowed feature is swapped for its configured fallback, or
 * placement reports nothing placed.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;
import com.belradex.tgtne.world.EraWorldgenState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Era placed-feature gate. Vanilla places placed-features via
 * {@link PlacedFeature#placeWithBiomeCheck}; for vanilla features the active era disallows we
 * either run the era fallback's own {@code placeWithBiomeCheck} or suppress outright
 * (returns {@code false}).
 */
@Mixin(PlacedFeature.class)
public class PlacedFeatureEraMixin {

    /**
     * A plain return at HEAD lets vanilla place the feature; any return value set here skips
     * vanilla.
     */
    @Inject(method = "placeWithBiomeCheck", at = @At("HEAD"), cancellable = true)
    private void tgtne_gateFeature(WorldGenLevel level, ChunkGenerator generator,
                                   RandomSource random, BlockPos pos,
                                   CallbackInfoReturnable<Boolean> cir) {
        MinecraftEra era = EraWorldgenState.currentEra();
        if (era == null) return;

        Registry<PlacedFeature> registry = level.registryAccess()
                .lookupOrThrow(Registries.PLACED_FEATURE);
        Identifier id = registry.getKey((PlacedFeature) (Object) this);
        // A feature with no registry key or from another namespace is never gated.
        if (id == null || !"minecraft".equals(id.getNamespace())) return;

        String path = id.getPath();
        if (EraTimeline.featureAllowed(era, path)) {
            return;
        }

        // Blocked. Try the alternate feature in the era-configured chain; otherwise suppress.
        String fallback = EraTimeline.featureFallback(era, path);
        if (fallback != null) {
            PlacedFeature fb = registry.getValue(
                    Identifier.fromNamespaceAndPath("minecraft", fallback));
            // Skipping a fallback equal to this feature prevents endless re-entry. The fallback's
            // own placeWithBiomeCheck passes through this hook again, so it is gated in turn and
            // can chain further.
            if (fb != null && fb != (Object) this) {
                cir.setReturnValue(fb
                        .placeWithBiomeCheck(level, generator, random, pos));
                return;
            }
        }
        // false tells the caller that nothing was placed.
        cir.setReturnValue(false);
    }
}
