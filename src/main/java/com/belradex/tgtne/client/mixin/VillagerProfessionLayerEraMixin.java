/*
 * Gives the villager profession layer its era textures. The render state's era id is stored in a
 * thread-local at the head of submit and removed at its return. Each Identifier that getIdentifier
 * returns in between goes through EraEntityTextures.swap for that era. States that do not
 * implement EraStateHolder store "", which leaves textures unchanged.
 */
package com.belradex.tgtne.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.belradex.tgtne.client.era.EraEntityTextures;
import com.belradex.tgtne.client.era.EraStateHolder;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.VillagerProfessionLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Era textures for the villager profession layer. The render state's era is
 * captured for the duration of {@code submit}, and every texture resolved by
 * {@code getIdentifier} is swapped for that era's version.
 */
@Mixin(VillagerProfessionLayer.class)
public class VillagerProfessionLayerEraMixin {
    /**
     * Its initial value is "", so a lookup after remove gives an empty id rather than null, and a
     * getIdentifier call outside submit keeps the vanilla texture.
     */
    @Unique private static final ThreadLocal<String> tgtne_era = ThreadLocal.withInitial(() -> "");

    @Inject(method = "submit", at = @At("HEAD"))
    private void tgtne_captureEra(PoseStack poseStack, SubmitNodeCollector nodeCollector, int lightCoords, LivingEntityRenderState livingEntityRenderState, float limbAngle, float limbSwing, CallbackInfo ci) {
        tgtne_era.set(livingEntityRenderState instanceof EraStateHolder holder ? holder.tgtne_eraId() : "");
    }

    @Inject(method = "submit", at = @At("RETURN"))
    private void tgtne_clearEra(PoseStack poseStack, SubmitNodeCollector nodeCollector, int lightCoords, LivingEntityRenderState livingEntityRenderState, float limbAngle, float limbSwing, CallbackInfo ci) {
        tgtne_era.remove();
    }

    /**
     * Marked cancellable so that setReturnValue can replace the Identifier at RETURN.
     */
    @Inject(method = "getIdentifier(Ljava/lang/String;Lnet/minecraft/resources/Identifier;)Lnet/minecraft/resources/Identifier;", at = @At("RETURN"), cancellable = true)
    private void tgtne_eraLayerTexture(String assetPrefix, Identifier location, CallbackInfoReturnable<Identifier> cir) {
        String eraId = tgtne_era.get();
        if (eraId == null || eraId.isEmpty()) return;
        Identifier original = cir.getReturnValue();
        if (original == null) return;
        Identifier swapped = EraEntityTextures.swap(eraId, original);
        // The check is on identity: the return value is replaced only when swap hands back a
        // different instance.
        if (swapped != original) cir.setReturnValue(swapped);
    }
}
