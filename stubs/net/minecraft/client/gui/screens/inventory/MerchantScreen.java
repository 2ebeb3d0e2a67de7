// Stand-in for the host's net.minecraft.client.gui.screens.inventory.MerchantScreen: only what this mod calls (see README, "stubs/").
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

/** The list trading screen; only its menu and title are used. */
public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    public MerchantScreen(MerchantMenu menu, Inventory inventory, Component title) {
        // The width is 176 here; the game's trading screen is 276 wide.
        super(menu, inventory, title, 176, 166);
    }
}
