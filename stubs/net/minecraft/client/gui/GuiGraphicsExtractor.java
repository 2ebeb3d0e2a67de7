// Stand-in for the host's net.minecraft.client.gui.GuiGraphicsExtractor: only what this mod calls (see README, "stubs/").
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * The GUI's draw target. Shapes, textures and items draw nothing; text is recorded in draw order
 * so the start can print what a player would see.
 */
public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final List<String> drawnText = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** Every text drawn so far, oldest first. */
    public List<String> drawnText() {
        return drawnText;
    }

    public void text(Font font, Component text, int x, int y, int colour, boolean shadow) {
        text(font, text.getString(), x, y, colour, shadow);
    }

    public void text(Font font, String text, int x, int y, int colour, boolean shadow) {
        // Position, colour and shadow are dropped; Minecraft draws the text there.
        drawnText.add(text);
    }

    public void fill(int x0, int y0, int x1, int y1, int colour) {
    }

    public void outline(int x, int y, int width, int height, int colour) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void fakeItem(ItemStack stack, int x, int y) {
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    /**
     * Records nothing, while Minecraft draws this tooltip on the next frame.
     */
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
    }
}
