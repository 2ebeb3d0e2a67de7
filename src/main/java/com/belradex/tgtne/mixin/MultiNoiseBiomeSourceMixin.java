package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;
import com.belradex.tgtne.world.EraWorldgenState;
import com.belradex.tgtne.world.LegacyBiomes;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Era biome gating on the sampled biome getters.
 *
 * We hook two overloads:
 * <ul>
 *   <li>{@code getNoiseBiome(target)} — gate the picked biome against the active era;</li>
 *   <li>{@code getNoiseBiome(qx, qy, qz, sampler)} — replace the pick with a legacy biome for
 *       eras where {@link LegacyBiomes} applies.</li>
 * </ul>
 * If the selected biome is gated out of the active era we substitute the nearest allowed
 * fallback; if none is allowed, leave vanilla's pick.
 */
@Mixin(MultiNoiseBiomeSource.class)
public class MultiNoiseBiomeSourceMixin {

    // Targeted biome-source path.
    @Inject(method = "getNoiseBiome(Lnet/minecraft/world/level/biome/Climate$TargetPoint;)"
            + "Lnet/minecraft/core/Holder;", at = @At("RETURN"), cancellable = true)
    private void tgtne_gateBiome(Climate.TargetPoint target,
                                 CallbackInfoReturnable<Holder<Biome>> cir) {
        // No active era means no gating, so vanilla's pick stands.
        MinecraftEra era = EraWorldgenState.currentEra();
        if (era == null) return;
        Holder<Biome> current = cir.getReturnValue();
        if (current == null) return;

        // Holders without a registry key cannot be matched by path and are left untouched.
        Optional<ResourceKey<Biome>> key = current.unwrapKey();
        if (key.isEmpty()) return;
        Identifier id = key.get().identifier();
        // Only the path is compared. A biome with the same path in another namespace is gated the
        // same way.
        String path = id.getPath();

        if (EraTimeline.biomeAllowed(era, path)) return;
        // The chain starts at depth 0. A null result means no allowed fallback exists in this
        // source, so vanilla's pick is kept.
        Holder<Biome> replacement = tgtne_resolveFallback(current, path, era, 0);
        if (replacement != null) {
            cir.setReturnValue(replacement);
        }
    }

    // Legacy biome continuity: for eras LegacyBiomes applies to, override the picked biome with
    // the seeded legacy biome at this block position.
    @Inject(method = "getNoiseBiome(IIILnet/minecraft/world/level/biome/Climate$Sampler;)"
            + "Lnet/minecraft/core/Holder;", at = @At("RETURN"), cancellable = true)
    private void tgtne_legacyBiome(int x, int y, int z, Climate.Sampler sampler,
                                   CallbackInfoReturnable<Holder<Biome>> cir) {
        MinecraftEra era = EraWorldgenState.currentEra();
        if (!LegacyBiomes.appliesTo(era)) return;
        // Shifting by 2 multiplies by 4, turning quart coordinates into block coordinates, e.g. 3
        // becomes 12. The y coordinate is ignored, so the legacy biome is the same for the whole
        // column.
        String wanted = LegacyBiomes.biomeAt(EraWorldgenState.seed(), x << 2, z << 2);

        MultiNoiseBiomeSource self = (MultiNoiseBiomeSource) (Object) this;
        // Linear scan on every sample. The first holder whose path matches wins.
        for (Holder<Biome> candidate : self.possibleBiomes()) {
            Optional<ResourceKey<Biome>> k = candidate.unwrapKey();
            if (k.isEmpty()) continue;
            if (!k.get().identifier().getPath().equals(wanted)) continue;

            // The biome exists in this source. Respect era availability; otherwise follow the
            // era fallback chain.
            if (EraTimeline.biomeAllowed(era, wanted)) {
                cir.setReturnValue(candidate);
            } else {
                Holder<Biome> fb = tgtne_resolveFallback(candidate, wanted, era, 0);
                if (fb != null) cir.setReturnValue(fb);
            }
            // Returning after the first path match means later holders with the same path are
            // never considered.
            return;
        }
        // Wanted biome not in this source → leave vanilla's pick.
    }

    private Holder<Biome> tgtne_resolveFallback(Holder<Biome> original, String path,
                                                MinecraftEra era, int depth) {
        // Calls at depths 0 to 4 allow at most five fallback steps, so a cycle such as a to b to a
        // ends with null instead of recursing forever.
        if (depth > 4) return null;
        String fallback = EraTimeline.biomeFallback(path);
        if (fallback == null) return null;

        MultiNoiseBiomeSource self = (MultiNoiseBiomeSource) (Object) this;
        for (Holder<Biome> candidate : self.possibleBiomes()) {
            Optional<ResourceKey<Biome>> k = candidate.unwrapKey();
            if (k.isEmpty()) continue;
            // Each fallback must also exist in this source. If a link is absent, the walk stops
            // with null rather than skipping ahead to later links.
            if (k.get().identifier().getPath().equals(fallback)) {
                if (EraTimeline.biomeAllowed(era, fallback)) return candidate;
                // The fallback is itself gated — walk further.
                return tgtne_resolveFallback(candidate, fallback, era, depth + 1);
            }
        }
        return null;
    }
}
