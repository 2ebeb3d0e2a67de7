// Stand-in for the host's net.minecraft.core.particles.ParticleOptions: only what this mod calls (see README, "stubs/").
package net.minecraft.core.particles;

/** What a particle is spawned with; at least its type. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
