/*
 * Hooks ChestRenderer.submit at its call to Sheets.chooseSprite and passes the chosen sprite,
 * together with the render state's block position, to EraBlockEntitySprites.spriteAt. Whatever
 * spriteAt returns is drawn instead. The render state is captured from submit's own arguments
 * through @Local.
 */
package com.belradex.tgtne.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.belradex.tgtne.client.era.EraBlockEntitySprites;

import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.resources.model.sprite.SpriteId;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Swaps the chest sprite through {@link EraBlockEntitySprites} for the era of the chest's
 * position.
 */
@Mixin(ChestRenderer.class)
public class ChestRendererEraMixin {

    /**
     * Resolves the chest sprite against the era of the chest's chunk, falling back to the current
     * client era. Returns the original sprite when no era applies or no swapped texture exists.
     */
    @ModifyExpressionValue(method = "submit", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/Sheets;chooseSprite(Lnet/minecraft/client/renderer/blockentity/state/ChestRenderState$ChestMaterialType;Lnet/minecraft/world/level/block/state/properties/ChestType;)Lnet/minecraft/client/resources/model/sprite/SpriteId;"))
    private SpriteId tgtne_eraChestSprite(SpriteId original, @Local(argsOnly = true) ChestRenderState state) {
        // A null state keeps the vanilla sprite. Otherwise spriteAt makes the whole choice,
        // including when to return the original.
        return state == null ? original : EraBlockEntitySprites.spriteAt(state.blockPos, original);
    }
}
