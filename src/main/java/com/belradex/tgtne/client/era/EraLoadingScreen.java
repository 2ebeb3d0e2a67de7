/*
 * Draws an opaque full-screen progress veil from the priming state held by EraResourceManager.
 * blocking() tells callers whether to show it; render() fills the backdrop, centres a title and a
 * done/total line, then draws an overall bar and, when there is a label, a second bar for the era
 * being extracted. Both bars go through bar(), which clamps the fraction.
 */
package com.belradex.tgtne.client.era;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Progress screen shown while the era resources are being primed, drawn as an
 * opaque veil over the whole GUI.
 */
public final class EraLoadingScreen {

    private static final int BACKDROP   = 0xFF101014;
    private static final int TRACK      = 0xFF1E1E26;
    private static final int FILL       = 0xFF54B054;   // overall era progress
    private static final int FILL_SUB   = 0xFF3C7FB0;   // current era extraction
    private static final int BORDER     = 0xFF3A3A46;
    private static final int TITLE_COLOUR = 0xFFE8E8F0;
    private static final int LABEL_COLOUR = 0xFFB0B0C0;

    private EraLoadingScreen() {}

    /** True only while priming is running and its total is known. */
    public static boolean blocking() {
        return EraResourceManager.isPriming() && EraResourceManager.primeTotal() > 0;
    }

    public static void render(GuiGraphicsExtractor graphics) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();

        graphics.fill(0, 0, width, height, BACKDROP);

        int centerY = height / 2;

        Component title = Component.literal("The Game That Never Ends");
        graphics.text(font, title, (width - font.width(title)) / 2, centerY - 46, TITLE_COLOUR, true);

        int total = EraResourceManager.primeTotal();
        int done = EraResourceManager.primeDone();
        String eraId = EraResourceManager.primeCurrent();

        // The denominator shown is at least 1, so a zero total reads as "0 / 1".
        Component status = Component.literal("Preparing eras   " + done + " / " + Math.max(total, 1));
        graphics.text(font, status, (width - font.width(status)) / 2, centerY - 26, LABEL_COLOUR, true);

        // The bar is capped at 320 wide and keeps 40 px each side on narrow screens; a GUI width
        // of 300 gives a width of 220 at x 40.
        int barWidth = Math.min(320, width - 80);
        int barX = (width - barWidth) / 2;
        int barY = centerY - 12;

        // A total of zero or less yields an empty bar instead of dividing by zero.
        float overall = total <= 0 ? 0f : (float) done / total;
        bar(graphics, barX, barY, barWidth, 8, overall, FILL);

        // second bar for the era currently being extracted
        String current = EraResourceManager.subEra();
        // Falls back to primeCurrent() when subEra() is empty; if both are empty, no second bar or
        // label is drawn.
        String label = current.isEmpty() ? eraId : current;
        if (!label.isEmpty()) {
            float sub = EraResourceManager.subProgress();
            // The percentage is truncated, so a sub of 0.437 shows 43%.
            Component currentStatus = Component.literal("Extracting " + label + "   " + (int) (sub * 100f) + "%");
            graphics.text(font, currentStatus, (width - font.width(currentStatus)) / 2, barY + 16, LABEL_COLOUR, true);
            bar(graphics, barX, barY + 30, barWidth, 5, sub, FILL_SUB);
        }
    }

    private static void bar(GuiGraphicsExtractor graphics, int x, int y, int width, int height, float fraction, int fillColour) {
        graphics.fill(x, y, x + width, y + height, TRACK);
        // The fraction is clamped to 0..1, so with width 320 a fraction of 0.25 fills 80 px and
        // 1.2 fills 320.
        int filled = (int) (width * Math.max(0f, Math.min(1f, fraction)));
        graphics.fill(x, y, x + filled, y + height, fillColour);
        // The outline sits one pixel outside the track on every side.
        graphics.outline(x - 1, y - 1, width + 2, height + 2, BORDER);
    }
}
