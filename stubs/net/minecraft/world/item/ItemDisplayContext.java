// Stand-in for the host's net.minecraft.world.item.ItemDisplayContext: only what this mod calls (see README, "stubs/").
package net.minecraft.world.item;

public enum ItemDisplayContext {
}
