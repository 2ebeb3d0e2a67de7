// Stand-in for the host's net.minecraft.core.particles.ParticleTypes: only what this mod calls (see README, "stubs/").
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Particle kinds, registered under their vanilla ids. */
public final class ParticleTypes {
    public static final SimpleParticleType CHERRY_LEAVES = register("cherry_leaves");

    private ParticleTypes() {
    }

    private static SimpleParticleType register(String path) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(path), new SimpleParticleType());
    }
}
