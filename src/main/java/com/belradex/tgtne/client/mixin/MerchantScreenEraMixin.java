package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.gui.LegacyMerchantScreen;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * In eras before the list trading screen, the modern merchant screen is swapped
 * for the legacy trading screen.
 */
@Mixin(Minecraft.class)
public class MerchantScreenEraMixin {
	/**
	 * This is the version id passed to availableAtIndex. Eras at or after it keep the modern
	 * screen.
	 */
	private static final String LIST_TRADING_FROM = "1.14.4";

	/**
	 * From LIST_TRADING_FROM on, the modern merchant screen goes through untouched;
	 * before it, a legacy screen is built on the same menu.
	 */
	@ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true)
	private Screen tgtne_legacyTradingScreen(Screen screen) {
		// Null and non-merchant screens pass straight through, because instanceof is false for
		// null.
		if (!(screen instanceof MerchantScreen modern)) return screen;
		MinecraftEra era = ClientEraState.getCurrent();
		if (era == null) return screen;
		if (EraTimeline.availableAtIndex(LIST_TRADING_FROM, EraTimeline.indexOf(era))) return screen;
		Minecraft mc = (Minecraft) (Object) this;
		// The legacy screen needs the player's inventory. Without a player, the modern screen is
		// kept.
		if (mc.player == null) return screen;
		TheGameThatNeverEnds.LOGGER.info("[TGTNE] Legacy trading screen for {} ({} offers on the menu)",
				era.versionManifestId(), modern.getMenu().getOffers() == null
						? -1 : modern.getMenu().getOffers().size());
		// Reuses the modern screen's menu and title, so the open container stays the same.
		return new LegacyMerchantScreen(modern.getMenu(), mc.player.getInventory(), modern.getTitle());
	}
}
