package com.belradex.tgtne.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.EraFeatures;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Era trades. Offers whose costs or result are not allowed in the player's
 * era (see {@link EraItems#allowed}) are sent to the client sold out. The
 * original offers are left untouched; a new {@link MerchantOffers} is sent
 * instead. If every offer would be sold out, the original offers are sent.
 *
 * A session counter logs every 20th stripped offer instead of each one.
 */
@Mixin(ServerPlayer.class)
public class MerchantOffersEraMixin {

    /**
     * Static, so the count covers every player and villager for as long as the class is loaded.
     */
    @Unique private static int tgtne_dropped;

    @ModifyVariable(
            method = "sendMerchantOffers",
            at = @At("HEAD"),
            argsOnly = true
    )
    private MerchantOffers tgtne_eraOffers(MerchantOffers offers) {
        // A null or empty offer list passes through unchanged.
        if (offers == null || offers.isEmpty()) return offers;
        ServerPlayer self = (ServerPlayer) (Object) this;
        MinecraftEra era = EraFeatures.eraOf(self.level());
        if (era == null) return offers; // no era: vanilla behavior
        MerchantOffers filtered = new MerchantOffers();
        int dropped = 0;
        for (MerchantOffer offer : offers) {
            // An empty second cost is not checked, so a one-cost offer is judged on costA and the
            // result only.
            boolean legal = EraItems.allowed(era, offer.getCostA())
                    && (offer.getCostB().isEmpty() || EraItems.allowed(era, offer.getCostB()))
                    && EraItems.allowed(era, offer.getResult());
            if (legal) {
                filtered.add(offer);
                continue;
            }
            // The client picks a trade by its place in the server's list, so an era-illegal offer
            // keeps its place as a sold-out copy.
            MerchantOffer soldOut = offer.copy();
            soldOut.setToOutOfStock();
            filtered.add(soldOut);
            dropped++;
        }
        // When nothing was sold out, the original instance is sent and the filtered copy is
        // discarded.
        if (dropped == 0) return offers; // nothing sold out
        // Never hand the client a table with nothing to buy: if every offer would be sold out,
        // send the unfiltered ones.
        if (dropped == offers.size()) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Era trades: every offer was era-illegal in {}, keeping them so the villager is not left with a blank trading screen", era.versionManifestId());
            return offers;
        }
        // Report in batches instead of once per offer.
        tgtne_dropped += dropped;
        // Logs only when the running total lands exactly on 1, 21, 41, and so on. A jump from 19
        // to 22 logs nothing.
        if (tgtne_dropped % 20 == 1 || filtered.isEmpty()) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Era trades: {} offers sold out so far ({} of {} in this villager, era {})", tgtne_dropped, dropped, offers.size(), era.versionManifestId());
        }
        // Only the copy sent to the client has its era-illegal offers sold out.
        return filtered;
    }
}
