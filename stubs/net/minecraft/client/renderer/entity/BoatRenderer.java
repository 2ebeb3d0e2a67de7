// Stand-in for the host's net.minecraft.client.renderer.entity.BoatRenderer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.entity;

public class BoatRenderer extends AbstractBoatRenderer {
}
