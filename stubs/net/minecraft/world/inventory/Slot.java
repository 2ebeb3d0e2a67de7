// Stand-in for the host's net.minecraft.world.inventory.Slot: only what this mod calls (see README, "stubs/").
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** One container slot shown at (x, y) on a screen. */
public class Slot {
    private final Container container;
    private final int index;
    public final int x;
    public final int y;

    public Slot(Container container, int index, int x, int y) {
        this.container = container;
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.getItem(index);
    }
}
