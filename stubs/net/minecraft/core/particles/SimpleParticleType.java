// Stand-in for the host's net.minecraft.core.particles.SimpleParticleType: only what this mod calls (see README, "stubs/").
package net.minecraft.core.particles;

/** A particle kind that needs no options beyond itself. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
