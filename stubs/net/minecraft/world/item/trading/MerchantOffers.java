// Stand-in for the host's net.minecraft.world.item.trading.MerchantOffers: only what this mod calls (see README, "stubs/").
package net.minecraft.world.item.trading;

import java.util.ArrayList;

/** A merchant's offers, in order. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
}
