package com.belradex.tgtne.client.hud;

import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.config.TGTNEConfig;
import com.belradex.tgtne.era.MinecraftEra;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Renders the era status HUD in the top-right corner:
 *
 *   [Era Name]
 *   [=========   ]   ← colored progress bar  (green → red as era ends)
 *   [Badge]            ← era type badge
 *
 * The progress bar fills from left to right as time within the era passes. Its color transitions
 * from green (just started) to red (about to end) via a simple RGB interpolation.
 *
 * Hidden when:
 *   - {@code hideGui} is set in options (F1)
 *   - There is no player
 *   - The config option showEraHud is false
 */
public final class EraHudRenderer {

    private static final int BAR_WIDTH = 100;
    private static final int BAR_HEIGHT = 5;
    private static final int MARGIN = 6;

    private EraHudRenderer() {
    }

    public static void register() {
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("the-game-that-never-ends", "era_hud"),
                EraHudRenderer::render
        );
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (!TGTNEConfig.get().showEraHud) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();

        if (mc.options.hideGui || mc.player == null) {
            return;
        }

        Font font = mc.font;
        MinecraftEra era = ClientEraState.getCurrent();
        float progress = ClientEraState.getProgress();

        // The bar's right edge sits MARGIN px from the screen edge; with guiWidth 320, x = 214 and
        // the bar spans 214 to 314.
        int x = graphics.guiWidth() - BAR_WIDTH - MARGIN;
        int y = MARGIN;

        // Era name — right aligned above the bar.
        Component eraLabel = Component.literal(era.displayName());
        int textW = font.width(eraLabel);
        // Starting at x + BAR_WIDTH - textW puts the label's right edge on the bar's right edge,
        // however wide the era name is.
        graphics.text(font, eraLabel,
                x + BAR_WIDTH - textW, y,
                0xFFFFFFFF, true);
        // The 2 px leave a gap between the label and the bar.
        y += font.lineHeight + 2;

        // Progress bar background.
        graphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0x88000000);

        // Progress bar fill — color transitions green → yellow → red.
        int filled = (int) (BAR_WIDTH * progress);
        int barColor = progressColor(progress);
        // The cast truncates, so progress 0.379 fills 37 of 100 px.
        graphics.fill(x, y, x + filled, y + BAR_HEIGHT, barColor);

        // Thin border around the bar.
        graphics.outline(x - 1, y - 1, BAR_WIDTH + 2, BAR_HEIGHT + 2, 0xFF444444);

        // Era type badge below the bar.
        y += BAR_HEIGHT + 2;
        String badge = badgeText(era.type());
        graphics.text(font, badge, x, y, badgeColor(era.type()), true);
    }

    /** Returns an ARGB color that transitions from green (t=0) to red (t=1). */
    private static int progressColor(float t) {
        // Red reaches full at t = 0.5 and green stays full until then, so t = 0 is green, 0.5 is
        // yellow and 1 is red; t = 0.25 gives r 127, g 255.
        int r = (int) (Math.min(1.0F, t * 2.0F) * 255);
        int g = (int) (Math.min(1.0F, (1.0F - t) * 2.0F) * 255);
        return 0xFF000000 | (r << 16) | (g << 8);
    }

    private static String badgeText(MinecraftEra.EraType type) {
        // Neither switch has a default, so a new EraType will not compile until both switches
        // handle it.
        return switch (type) {
            case CLASSIC -> "[Classic]";
            case ALPHA -> "[Alpha]";
            case BETA -> "[Beta]";
            case RELEASE -> "[Release]";
            case APRIL_FOOLS -> "[April Fools]";
            case FICTIONAL -> "[Future]";
        };
    }

    private static int badgeColor(MinecraftEra.EraType type) {
        return switch (type) {
            case CLASSIC -> 0xFFCCCC00;
            case ALPHA -> 0xFF00CCCC;
            case BETA -> 0xFF00CC44;
            case RELEASE -> 0xFF4488FF;
            case APRIL_FOOLS -> 0xFFFF44FF;
            case FICTIONAL -> 0xFFAA44FF;
        };
    }
}
