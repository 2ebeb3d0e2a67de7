// Stand-in for the host's net.minecraft.world.inventory.AbstractContainerMenu: only what this mod calls (see README, "stubs/").
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

/** The slots of an open container screen. */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
}
