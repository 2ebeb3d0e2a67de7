// Stand-in for the host's net.minecraft.client.renderer.blockentity.ChestRenderer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.blockentity;

public class ChestRenderer {
}
