/*
 * Gives each sign its era's sprite. The era is set in a thread-local at the head of submit and
 * cleared at its return. In between, the sprite that submitSign gets from getSignSprite is
 * rewritten through EraBlockEntitySprites.eraTexture for that era, and the atlas is kept. The era
 * comes from the tracker at the sign's blockPos, or else from the current client era. A submitSign
 * call made while no era is set returns the vanilla sprite unchanged.
 */
package com.belradex.tgtne.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.mojang.blaze3d.vertex.PoseStack;
import com.belradex.tgtne.client.era.ClientChunkEraTracker;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.era.EraBlockEntitySprites;
import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.AbstractSignRenderer;
import net.minecraft.client.renderer.blockentity.state.SignRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Era's sign sprites. The sign's own blockPos resolves the era (falling back
 * to the current era) for the duration of {@code submit}, and the sprite
 * returned by {@code getSignSprite} is swapped for that era's texture.
 */
@Mixin(AbstractSignRenderer.class)
public class SignRendererEraMixin {
    /**
     * A null or empty value means no era is in effect for the current thread, and the sprite is
     * left alone.
     */
    @Unique
    private static final ThreadLocal<String> TGTNE_ERA = new ThreadLocal<>();

    @Inject(method = "submit", at = @At("HEAD"))
    private void tgtne_pushEra(SignRenderState renderState, PoseStack poseStack,
                               SubmitNodeCollector nodeCollector, CameraRenderState camera, CallbackInfo ci) {
        // Without a position nothing is set, and the previous submit's RETURN has already cleared
        // the value, so the sprite stays vanilla.
        if (renderState == null || renderState.blockPos == null) return;
        String eraId = ClientChunkEraTracker.eraIdAt(renderState.blockPos);
        if (eraId == null || eraId.isEmpty()) {
            MinecraftEra current = ClientEraState.getCurrent();
            // When neither the tracker nor the current era is known, the value is an empty string,
            // which the swap treats as "no swap".
            eraId = current == null ? "" : current.id();
        }
        TGTNE_ERA.set(eraId);
    }

    @Inject(method = "submit", at = @At("RETURN"))
    private void tgtne_popEra(SignRenderState renderState, PoseStack poseStack,
                              SubmitNodeCollector nodeCollector, CameraRenderState camera, CallbackInfo ci) {
        // Clearing at RETURN keeps one sign's era from applying to a later submit on the same
        // thread, such as one whose blockPos is null.
        TGTNE_ERA.remove();
    }

    @ModifyExpressionValue(method = "submitSign", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/client/renderer/blockentity/AbstractSignRenderer;getSignSprite(Lnet/minecraft/world/level/block/state/properties/WoodType;)Lnet/minecraft/client/resources/model/sprite/SpriteId;"))
    private SpriteId tgtne_eraSignSprite(SpriteId spriteId) {
        String eraId = TGTNE_ERA.get();
        if (spriteId == null || eraId == null || eraId.isEmpty()) return spriteId;
        Identifier swapped = EraBlockEntitySprites.eraTexture(eraId, spriteId.texture());
        // The check is on identity: if eraTexture returns the same Identifier instance, the
        // original SpriteId is kept. Otherwise a new SpriteId is built on the same atlas with the
        // swapped texture.
        return swapped == spriteId.texture() ? spriteId
            : new SpriteId(spriteId.atlasLocation(), swapped);
    }
}
