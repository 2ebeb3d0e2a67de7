// Stand-in for the host's net.minecraft.world.inventory.MerchantMenu: only what this mod calls (see README, "stubs/").
package net.minecraft.world.inventory;

import net.minecraft.world.item.trading.MerchantOffers;

/** A trading menu: the merchant's offers and the offer the player picked. */
public class MerchantMenu extends AbstractContainerMenu {
    private final MerchantOffers offers = new MerchantOffers();
    private int selectionHint;

    public MerchantOffers getOffers() {
        return offers;
    }

    public void setSelectionHint(int selectionHint) {
        this.selectionHint = selectionHint;
    }
}
