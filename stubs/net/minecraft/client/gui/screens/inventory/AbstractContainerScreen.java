// Stand-in for the host's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: only what this mod calls (see README, "stubs/").
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** A screen over a container menu, with the menu's image size and position. */
public class AbstractContainerScreen<T> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;
    /**
     * Stays 0 here, unlike the game's constructor, which sets it to imageHeight - 94.
     */
    protected int inventoryLabelY;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public T getMenu() {
        return menu;
    }

    protected void containerTick() {
    }

    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
    }

    /** Whether the mouse is over the given area, taken relative to the image's corner. */
    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double rx = mouseX - leftPos;
        double ry = mouseY - topPos;
        // There is no margin here; the game's check widens the area by one pixel on each side.
        return rx >= x && rx < x + width && ry >= y && ry < y + height;
    }
}
