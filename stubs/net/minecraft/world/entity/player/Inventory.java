// Stand-in for the host's net.minecraft.world.entity.player.Inventory: only what this mod calls (see README, "stubs/").
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 carried stacks (9 hotbar, 27 main); the held stack is hotbar slot 0. */
public class Inventory implements Container {
    /**
     * Fixed at 0, whereas the game tracks which hotbar slot, 0 to 8, is selected.
     */
    static final int SELECTED = 0;

    private final ItemStack[] items = new ItemStack[36];

    Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }
}
