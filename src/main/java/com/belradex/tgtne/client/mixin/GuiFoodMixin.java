package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.era.EraFeature;
import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Era HUD: no hunger bar before beta 1.8.
 *
 * Eras without hunger must not show a meter that did not exist yet.
 */
@Mixin(Gui.class)
public class GuiFoodMixin {
	/**
	 * Cancelling at HEAD skips the food bar for this frame only, leaving the rest of the HUD
	 * alone. The era is read on every call, so an era change applies at once.
	 */
	@Inject(method = "extractFood", at = @At("HEAD"), cancellable = true)
	private void tgtne_hideFoodBeforeBeta18(GuiGraphicsExtractor context, Player player, int xLeft, int yRight, CallbackInfo ci) {
		MinecraftEra era = ClientEraState.getCurrent();
		if (era.has(EraFeature.NO_HUNGER)) ci.cancel();
	}
}
