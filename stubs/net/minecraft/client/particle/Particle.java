// Stand-in for the host's net.minecraft.client.particle.Particle: only what this mod calls (see README, "stubs/").
package net.minecraft.client.particle;

public abstract class Particle {
}
