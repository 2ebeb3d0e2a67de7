// Stand-in for the host's net.minecraft.world.level.biome.Climate: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.biome;

/** Climate noise; the stand-in carries no noise, only the types. */
public final class Climate {
    private Climate() {
    }

    /** Samples climate at a position. */
    public static class Sampler {
    }

    /** One sampled climate point. */
    public static class TargetPoint {
    }
}
