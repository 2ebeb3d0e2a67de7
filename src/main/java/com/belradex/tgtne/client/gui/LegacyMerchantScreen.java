/*
 * Shows a merchant menu whose slots are moved into a fixed layout when the screen is built, and
 * previews the offer at index shopItem above the slot row. The two page buttons call page(), which
 * clamps the index, sets the menu's selection hint and sends the new index to the server.
 * containerTick decides each tick which buttons are visible, so init must have created them first.
 * The background, contents and tooltip code all read the same offer through currentOffer(), which
 * returns null when there is nothing to show, and they then draw nothing extra.
 */
package com.belradex.tgtne.client.gui;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.mixin.SlotPositionAccessor;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSelectTradePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Legacy-style villager trading screen: two cost slots and the result slot in
 * one row, a preview of the selected offer above them, and page buttons that
 * step through the offers.
 */
public class LegacyMerchantScreen extends AbstractContainerScreen<MerchantMenu> {

    /**
     * The panel is drawn from u 0, v 0 of this sheet, the out-of-stock overlay from u 212, and the
     * arrow sprites from u 176 onwards.
     */
    public static final Identifier SHEET = Identifier.fromNamespaceAndPath(
            "the-game-that-never-ends", "textures/gui/legacy_villager.png");
    /**
     * Passed to every blit as both texture width and height, so the sheet must be 256 square for
     * the UVs to map to pixels.
     */
    private static final int SHEET_SIZE = 256;

    /**
     * This is also the button's size. Sprite states sit ARROW_WIDTH apart horizontally, and the
     * back arrow's sprite starts ARROW_HEIGHT down.
     */
    private static final int ARROW_WIDTH = 12;
    private static final int ARROW_HEIGHT = 19;
    /**
     * Used as the tooltip over the arrows of an out-of-stock offer.
     */
    private static final Component DEPRECATED = Component.translatable("merchant.deprecated");

    private static final int PAYMENT1_SLOT = 0;
    private static final int PAYMENT2_SLOT = 1;
    private static final int RESULT_SLOT = 2;

    /** Index of the offer being shown. */
    private int shopItem;
    /**
     * Created in init() and hidden there; containerTick() sets their visibility on every tick
     * after that.
     */
    private PageButton forward;
    private PageButton back;

    public LegacyMerchantScreen(MerchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 166);
        // 166 - 96 + 2 gives 72, the y of the inventory label.
        this.inventoryLabelY = this.imageHeight - 96 + 2;

        // Re-position the menu's slots to the legacy layout. Slot coordinates
        // are final, so they are moved through the field accessor: payments and
        // result in one row, then the 27 main inventory slots, then the hotbar
        // at y 142.
        moveSlotsToLegacyLayout(menu);
    }

    /**
     * Coordinates are relative to leftPos and topPos. The preview row uses the same x values, so
     * each previewed item sits straight above its slot.
     */
    static final int SLOT_COST_A_X = 36;
    static final int SLOT_COST_B_X = 62;
    static final int SLOT_RESULT_X = 120;
    static final int SLOT_ROW_Y = 53;

    /** Y of the offer preview row. */
    static final int PREVIEW_ROW_Y = 24;

    /**
     * Relies on the menu listing the two payments, then the result, then 27 main slots, then the
     * hotbar. For example, slot 3 goes to (8, 84), slot 29 to (152, 120), and slot 30 to (8, 142).
     */
    private static void moveSlotsToLegacyLayout(MerchantMenu menu) {
        int[][] target = {{SLOT_COST_A_X, SLOT_ROW_Y}, {SLOT_COST_B_X, SLOT_ROW_Y}, {SLOT_RESULT_X, SLOT_ROW_Y}};
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            // A slot without the accessor is left where it is, but i still advances, so the slots
            // after it keep their positions.
            if (!(slot instanceof SlotPositionAccessor moveable)) {
                continue;
            }
            if (i < target.length) {
                moveable.tgtne_setX(target[i][0]);
                moveable.tgtne_setY(target[i][1]);
            } else if (i < target.length + 27) {
                int index = i - target.length;
                moveable.tgtne_setX(8 + index % 9 * 18);
                moveable.tgtne_setY(84 + index / 9 * 18);
            } else {
                moveable.tgtne_setX(8 + (i - target.length - 27) * 18);
                moveable.tgtne_setY(142);
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        int xo = this.leftPos;
        int yo = this.topPos;
        // With the constants above, forward sits at leftPos + 147 and back at leftPos + 17. Both
        // are one pixel above the preview row.
        this.forward = this.addRenderableWidget(new PageButton(xo + SLOT_RESULT_X + 27, yo + PREVIEW_ROW_Y - 1, true,
                b -> this.page(1)));
        this.back = this.addRenderableWidget(new PageButton(xo + SLOT_COST_A_X - 19, yo + PREVIEW_ROW_Y - 1, false,
                b -> this.page(-1)));
        this.forward.visible = false;
        this.back.visible = false;
    }

    /** Steps shopItem by delta and reports offer selection back to the server. */
    private void page(int delta) {
        // Example: with 3 offers, shopItem 2 and delta +1, next is 3 and gets clamped to 2. That
        // equals shopItem, so the method returns and no packet is sent.
        MerchantOffers offers = this.menu.getOffers();
        int next = this.shopItem + delta;
        // With no offers, shopItem is left unchanged.
        if (offers == null || offers.isEmpty()) {
            return;
        }
        if (next < 0) {
            next = 0;
        }
        if (next >= offers.size()) {
            next = offers.size() - 1;
        }
        if (next == this.shopItem) {
            return;
        }
        this.shopItem = next;
        // The selection hint updates the menu on the client, and the packet tells the server. The
        // packet is only sent when a connection exists.
        this.menu.setSelectionHint(next);
        if (this.minecraft != null && this.minecraft.getConnection() != null) {
            this.minecraft.getConnection().send(new ServerboundSelectTradePacket(next));
        }
    }

    /**
     * Starts at -1, so the first tick logs even when there are 0 offers.
     */
    private int reportedOffers = -1;

    @Override
    protected void containerTick() {
        super.containerTick();
        MerchantOffers offers = this.menu.getOffers();
        boolean any = offers != null && !offers.isEmpty();
        int count = offers == null ? 0 : offers.size();
        if (count != this.reportedOffers) {
            this.reportedOffers = count;
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Legacy trading screen: {} offers on the menu, showing {}",
                    count, this.shopItem);
        }
        // offers.size() is only evaluated when any is true, so a null list is never dereferenced.
        // Example: with 3 offers and shopItem 0, forward is shown and back is hidden.
        this.forward.visible = any && this.shopItem < offers.size() - 1;
        this.back.visible = any && this.shopItem > 0;
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int xo = this.leftPos;
        int yo = this.topPos;
        graphics.blit(RenderPipelines.GUI_TEXTURED, SHEET, xo, yo, 0.0F, 0.0F, this.imageWidth, this.imageHeight,
                SHEET_SIZE, SHEET_SIZE);

        // If the offers shrink below shopItem, this is null and only the plain panel is drawn.
        MerchantOffer offer = this.currentOffer();
        if (offer == null) {
            return;
        }

        // An out-of-stock offer gets an overlay over the arrow in both rows.
        int arrowX = xo + 83;
        if (offer.isOutOfStock()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, SHEET, arrowX, yo + 21, 212.0F,
                    0.0F, 28, 21, SHEET_SIZE, SHEET_SIZE);
            graphics.blit(RenderPipelines.GUI_TEXTURED, SHEET, arrowX, yo + 51, 212.0F,
                    0.0F, 28, 21, SHEET_SIZE, SHEET_SIZE);
        }
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractContents(graphics, mouseX, mouseY, partialTick);

        MerchantOffer offer = this.currentOffer();
        if (offer == null) {
            return;
        }
        int xo = this.leftPos;
        int yo = this.topPos;
        // fakeItem draws the stack, and itemDecorations adds its count. costB is skipped when it
        // is empty.
        this.drawOfferItem(graphics, offer.getCostA(), xo + SLOT_COST_A_X, yo + PREVIEW_ROW_Y);

        ItemStack costB = offer.getCostB();
        if (!costB.isEmpty()) {
            this.drawOfferItem(graphics, costB, xo + SLOT_COST_B_X, yo + PREVIEW_ROW_Y);
        }
        this.drawOfferItem(graphics, offer.getResult(), xo + SLOT_RESULT_X, yo + PREVIEW_ROW_Y);
    }

    private boolean slotEmpty(int index) {
        return index >= this.menu.slots.size() || this.menu.slots.get(index).getItem().isEmpty();
    }

    /**
     * Empty stacks are drawn as nothing.
     */
    private void drawOfferItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        graphics.fakeItem(stack, x, y);
        graphics.itemDecorations(this.font, stack, x, y);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The title is centred as half the panel width minus half the text width. Both labels use
        // opaque grey with no shadow.
        graphics.text(this.font, this.title, this.imageWidth / 2 - this.font.width(this.title) / 2, 6,
                0xFF404040, false);
        graphics.text(this.font, this.playerInventoryTitle, 8, this.inventoryLabelY, 0xFF404040, false);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        MerchantOffer offer = this.currentOffer();
        if (offer != null && offer.isOutOfStock()
                && (this.isHovering(83, 21, 28, 21, mouseX, mouseY)
                || this.isHovering(83, 51, 28, 21, mouseX, mouseY))) {
            graphics.setTooltipForNextFrame(this.font, DEPRECATED, mouseX, mouseY);
            return;
        }
        super.extractTooltip(graphics, mouseX, mouseY);
    }

    /**
     * Returns null for a missing or empty list, or when shopItem is out of range.
     */
    private MerchantOffer currentOffer() {
        MerchantOffers offers = this.menu.getOffers();
        if (offers == null || offers.isEmpty() || this.shopItem < 0 || this.shopItem >= offers.size()) {
            return null;
        }
        return offers.get(this.shopItem);
    }

    /**
     * A button with an empty label that hands each press to its callback.
     */
    private static class PageButton extends AbstractButton {

        private final boolean forward;
        private final OnPress action;

        PageButton(int x, int y, boolean forward, OnPress action) {
            super(x, y, ARROW_WIDTH, ARROW_HEIGHT, Component.empty());
            this.forward = forward;
            this.action = action;
        }

        public void onPress(InputWithModifiers input) {
            this.action.onPress(this);
        }

        /**
         * u is 176 normally, 188 when hovered and 200 when inactive; inactive wins over hovered. v
         * is 0 for forward and 19 for back.
         */
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            int u = 176;
            if (!this.active) {
                u += ARROW_WIDTH * 2;
            } else if (this.isHovered()) {
                u += ARROW_WIDTH;
            }
            int v = this.forward ? 0 : ARROW_HEIGHT;
            graphics.blit(RenderPipelines.GUI_TEXTURED, SHEET, this.getX(), this.getY(), u, v,
                    ARROW_WIDTH, ARROW_HEIGHT, SHEET_SIZE, SHEET_SIZE);
        }

        /**
         * Uses the default button narration for the empty message.
         */
        protected void updateWidgetNarration(NarrationElementOutput output) {
            this.defaultButtonNarrationText(output);
        }

        /**
         * The callback receives the pressed button.
         */
        interface OnPress {
            void onPress(PageButton button);
        }
    }
}
