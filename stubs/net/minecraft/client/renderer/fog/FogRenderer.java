// Stand-in for the host's net.minecraft.client.renderer.fog.FogRenderer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.fog;

public class FogRenderer {
}
