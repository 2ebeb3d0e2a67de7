// Stand-in for the host's net.minecraft.client.particle.TerrainParticle: only what this mod calls (see README, "stubs/").
package net.minecraft.client.particle;

public class TerrainParticle extends SingleQuadParticle {
}
