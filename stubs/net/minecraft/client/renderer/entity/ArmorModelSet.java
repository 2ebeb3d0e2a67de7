// Stand-in for the host's net.minecraft.client.renderer.entity.ArmorModelSet: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.entity;

/** One value per armour piece, e.g. the model layer of each. */
public record ArmorModelSet<T>(T head, T chest, T legs, T feet) {
}
