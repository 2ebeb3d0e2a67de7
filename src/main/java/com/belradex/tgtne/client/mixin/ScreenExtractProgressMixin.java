/*
 * At the return of each Screen's render-state extraction with tooltips and subtitles, adds
 * EraLoadingScreen's progress while it reports that loading is blocking.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.EraLoadingScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the era loading progress over every screen while era loading is blocking. */
@Mixin(Screen.class)
public class ScreenExtractProgressMixin {
    /**
     * Injected at RETURN, so the progress is extracted after the screen's own content, tooltips
     * and subtitles.
     */
    @Inject(method = "extractRenderStateWithTooltipAndSubtitles", at = @At("RETURN"))
    private void tgtne_extractProgress(GuiGraphicsExtractor graphics, int mouseX,
                                       int mouseY, float partial, CallbackInfo ci) {
        if (EraLoadingScreen.blocking()) EraLoadingScreen.render(graphics);
    }
}
