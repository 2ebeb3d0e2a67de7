// Stand-in for the host's net.minecraft.world.inventory.ResultContainer: only what this mod calls (see README, "stubs/").
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** The result slot of a crafting grid. */
public class ResultContainer {
    private ItemStack result = ItemStack.EMPTY;

    public ItemStack getItem(int slot) {
        return result;
    }

    public void setItem(int slot, ItemStack stack) {
        result = stack;
    }
}
