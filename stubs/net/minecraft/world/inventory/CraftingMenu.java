// Stand-in for the host's net.minecraft.world.inventory.CraftingMenu: only what this mod calls (see README, "stubs/").
package net.minecraft.world.inventory;

/** The crafting table's menu; here only a mixin target. */
public class CraftingMenu {
}
