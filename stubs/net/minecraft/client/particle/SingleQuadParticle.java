// Stand-in for the host's net.minecraft.client.particle.SingleQuadParticle: only what this mod calls (see README, "stubs/").
package net.minecraft.client.particle;

public abstract class SingleQuadParticle extends Particle {
}
