// Stand-in for the host's net.minecraft.core.particles.ParticleType: only what this mod calls (see README, "stubs/").
package net.minecraft.core.particles;

/** A particle kind, registered by id in {@code BuiltInRegistries.PARTICLE_TYPE}. */
public abstract class ParticleType<T extends ParticleOptions> {
}
