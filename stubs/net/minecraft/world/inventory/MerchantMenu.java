// Stand-in for the host's net.minecraft.world.inventory.MerchantMenu: only what this mod calls (see README, "stubs/").
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.trading.MerchantOffers;

/** A trading menu: its slots, the merchant's offers and the offer the player picked. */
public class MerchantMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final MerchantOffers offers = new MerchantOffers();
    private int selectionHint;

    public MerchantOffers getOffers() {
        return offers;
    }

    public void setSelectionHint(int selectionHint) {
        this.selectionHint = selectionHint;
    }
}
