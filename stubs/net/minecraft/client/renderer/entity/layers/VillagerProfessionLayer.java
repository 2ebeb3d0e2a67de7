// Stand-in for the host's net.minecraft.client.renderer.entity.layers.VillagerProfessionLayer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.entity.layers;

public class VillagerProfessionLayer {
}
