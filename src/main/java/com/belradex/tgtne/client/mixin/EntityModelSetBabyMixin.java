/*
 * Every bakeLayer call passes through here. LegacyBabyLayers decides which layers to replace,
 * builds the replacement from the set's own layer definitions, and tallies each outcome. A null
 * build falls back to the vanilla bake, so a layer that can't be built keeps its modern model.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.model.LegacyBabyLayers;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Bakes legacy baby models in place of the layers {@link LegacyBabyLayers} replaces. */
@Mixin(EntityModelSet.class)
public class EntityModelSetBabyMixin {

    @Inject(method = "bakeLayer", at = @At("HEAD"), cancellable = true)
    private void tgtne_legacyBabyLayer(ModelLayerLocation layer, CallbackInfoReturnable<ModelPart> cir) {
        // Layers not chosen for replacement bake normally.
        if (!LegacyBabyLayers.shouldReplace(layer)) {
            return;
        }
        ModelPart legacy = LegacyBabyLayers.legacyRoot(layer,
                ((EntityModelSetAccessor) this).tgtne_roots());
        if (legacy != null) {
            // Setting the value cancels the vanilla bake for this layer.
            cir.setReturnValue(legacy);
            LegacyBabyLayers.countReplaced(layer);
        } else {
            // Not cancelled: vanilla baking continues after the failure is counted.
            LegacyBabyLayers.countFailed(layer);
        }
    }
}
