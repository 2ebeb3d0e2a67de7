// Stand-in for the host's net.minecraft.client.renderer.BiomeColors: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer;

public final class BiomeColors {
    private BiomeColors() {
    }
}
