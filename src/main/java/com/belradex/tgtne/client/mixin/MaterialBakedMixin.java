package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.EraFluidSwap;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Era fluids: EraFluidSwap may replace the sprite a baked material resolves to
 * with the era's own fluid sprite.
 */
@Mixin(Material.Baked.class)
public class MaterialBakedMixin {
	/**
	 * Runs on every sprite lookup of a baked material.
	 */
	@Inject(method = "sprite", at = @At("RETURN"), cancellable = true)
	private void tgtne_eraFluidSprite(CallbackInfoReturnable<TextureAtlasSprite> cir) {
		TextureAtlasSprite vanilla = cir.getReturnValue();
		TextureAtlasSprite swapped = EraFluidSwap.swap(vanilla);
		// This is an identity comparison. The result is only replaced when EraFluidSwap hands back
		// a different sprite object.
		if (swapped != vanilla) cir.setReturnValue(swapped);
	}
}
