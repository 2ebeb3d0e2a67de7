// Stand-in for the host's net.minecraft.world.flag.FeatureFlagSet: only what this mod calls (see README, "stubs/").
package net.minecraft.world.flag;

/** A set of feature flags; no flags are modelled, so every set is empty. */
public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet();

    private FeatureFlagSet() {
    }

    public static FeatureFlagSet of() {
        return EMPTY;
    }
}
