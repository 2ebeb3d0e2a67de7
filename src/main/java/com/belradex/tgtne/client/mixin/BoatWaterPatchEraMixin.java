/*
 * The era id comes from the render state's EraStateHolder slot, and the additions are cancelled
 * only when EraLegacyBoat marks that era as legacy-model; otherwise BoatRenderer draws them as
 * usual.
 */
package com.belradex.tgtne.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.belradex.tgtne.client.era.EraLegacyBoat;
import com.belradex.tgtne.client.era.EraStateHolder;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.BoatRenderer;
import net.minecraft.client.renderer.entity.state.BoatRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips the boat's type additions (the water patch) for boats whose era uses the legacy boat model. */
@Mixin(BoatRenderer.class)
public class BoatWaterPatchEraMixin {

    @Inject(method = "submitTypeAdditions", at = @At("HEAD"), cancellable = true)
    private void tgtne_noModernWaterPatch(BoatRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                                          int lightCoords, CallbackInfo ci) {
        // States without the era slot fall through to vanilla rendering.
        if (!(state instanceof EraStateHolder holder)) return;
        String eraId = holder.tgtne_eraId();
        // A null or empty id means no era is recorded, so the modern extras stay.
        if (eraId == null || eraId.isEmpty()) return;
        // Unlike the model swap in BoatRendererEraMixin, this does not require the era to have a
        // swapped texture.
        if (EraLegacyBoat.usesLegacyModel(eraId)) ci.cancel();
    }
}
