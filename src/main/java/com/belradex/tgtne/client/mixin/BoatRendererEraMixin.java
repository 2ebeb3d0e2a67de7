package com.belradex.tgtne.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;
import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.era.EraEntityTextures;
import com.belradex.tgtne.client.era.EraLegacyBoat;
import com.belradex.tgtne.client.era.EraStateHolder;
import com.belradex.tgtne.client.era.LegacyBoatModel;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AbstractBoatRenderer;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swaps the boat model and texture for eras that use the legacy boat, and skips the paddles
 * for them. A boat keeps the modern model when its era has no swapped texture.
 */
@Mixin(AbstractBoatRenderer.class)
public class BoatRendererEraMixin {

    /**
     * The helper compares the swap against this renderer's own texture, not the value read during
     * submit.
     */
    @Shadow @Final protected Identifier texture;

    /** Mismatch counter for rate-limited logging. */
    @Unique private static int tgtne_mismatched;

    /** True when the boat's era uses the legacy model and has a swapped texture for it. */
    @Unique
    private boolean tgtne_legacyBoat(BoatRenderState state) {
        // Render states without an era slot always keep the modern boat.
        if (!(state instanceof EraStateHolder holder)) return false;
        String eraId = holder.tgtne_eraId();
        if (eraId == null || eraId.isEmpty()) return false;
        if (!EraLegacyBoat.usesLegacyModel(eraId)) return false;
        // Without an era texture the modern model is kept.
        if (EraEntityTextures.swap(eraId, texture).equals(texture)) {
            // This logs on the 1st, 201st, 401st mismatch and so on. It counts calls rather than
            // boats: each mismatched boat passes through here from the model, texture and paddle
            // hooks.
            if (++tgtne_mismatched % 200 == 1) {
                TheGameThatNeverEnds.LOGGER.info(
                        "[TGTNE] Legacy boat: {} draws kept the modern model because era {} has no pooled {} sheet",
                        tgtne_mismatched, eraId, texture);
            }
            return false;
        }
        return true;
    }

    /** Replaces the model with the legacy boat model for legacy boats. */
    @ModifyExpressionValue(method = "submit",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/AbstractBoatRenderer;model()Lnet/minecraft/client/model/EntityModel;"))
    private EntityModel<BoatRenderState> tgtne_legacyBoatModel(EntityModel<BoatRenderState> original,
                                                               @Local(argsOnly = true) BoatRenderState state) {
        // The model and texture hooks share one test, so the legacy model is never paired with the
        // modern texture.
        if (!tgtne_legacyBoat(state)) return original;
        return LegacyBoatModel.get();
    }

    /** Draws no paddles for legacy boats. */
    @Inject(method = "submitTypeAdditions", at = @At("HEAD"), cancellable = true)
    private void tgtne_noPaddles(BoatRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                                 int light, CallbackInfo ci) {
        // Paddles are drawn in submitTypeAdditions, so cancelling at HEAD drops them.
        if (tgtne_legacyBoat(state)) {
            ci.cancel();
        }
    }

    /** Swaps the texture for legacy boats. */
    @ModifyExpressionValue(method = "submit", at = @At(value = "FIELD",
            target = "Lnet/minecraft/client/renderer/entity/AbstractBoatRenderer;texture:Lnet/minecraft/resources/Identifier;"))
    private Identifier tgtne_eraBoatTexture(Identifier original, @Local(argsOnly = true) BoatRenderState state) {
        if (!tgtne_legacyBoat(state)) return original;
        if (state instanceof EraStateHolder holder) {
            // The state is always an EraStateHolder here, since the helper returned true.
            return EraEntityTextures.swap(holder.tgtne_eraId(), original);
        }
        return original;
    }
}
