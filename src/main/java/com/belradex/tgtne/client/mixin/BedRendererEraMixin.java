package com.belradex.tgtne.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;
import com.belradex.tgtne.client.era.EraBlockEntitySprites;
import com.belradex.tgtne.world.EraLegacyChest;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BedRenderer;
import net.minecraft.client.renderer.blockentity.state.BedRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.sprite.SpriteId;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the modern bed in legacy bed eras and otherwise swaps the bed sprite through
 * {@link EraBlockEntitySprites} for the era of the bed's position.
 */
@Mixin(BedRenderer.class)
public class BedRendererEraMixin {

    /** Cancels the modern bed render while {@link EraLegacyChest#isLegacyBedEra()} holds. */
    @Inject(method = "submit", at = @At("HEAD"), cancellable = true)
    private void tgtne_hideModernBed(BedRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                                     CameraRenderState camera, CallbackInfo ci) {
        // Cancelling at HEAD submits nothing for the modern bed, and the sprite hook below is
        // never reached for it.
        if (EraLegacyChest.isLegacyBedEra()) {
            ci.cancel();
        }
    }

    /**
     * Resolves the bed sprite against the era of the bed's chunk, falling back to the current
     * client era. Returns the original sprite when no era applies or no swapped texture exists.
     */
    @ModifyExpressionValue(method = "submit", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/Sheets;getBedSprite(Lnet/minecraft/world/item/DyeColor;)Lnet/minecraft/client/resources/model/sprite/SpriteId;"))
    private SpriteId tgtne_eraBedSprite(SpriteId original, @Local(argsOnly = true) BedRenderState state) {
        // Any missing piece leaves the vanilla sprite unchanged.
        return state == null ? original : EraBlockEntitySprites.spriteAt(state.blockPos, original);
    }
}
