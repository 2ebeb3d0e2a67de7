// Stand-in for the host's net.minecraft.client.renderer.item.ItemModelResolver: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
