package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.EraLoadingScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The era loading screen.
 *
 * While the era loading screen is blocking, it is drawn on top of the vanilla
 * loading overlay.
 */
@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayEraMixin {
	/**
	 * Injected at RETURN so the era screen is drawn after the vanilla overlay and lands on top.
	 * When it is not blocking, the vanilla overlay shows unchanged.
	 */
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void tgtne_ownLoadingScreen(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		if (!EraLoadingScreen.blocking()) return;
		EraLoadingScreen.render(guiGraphics);
	}
}
