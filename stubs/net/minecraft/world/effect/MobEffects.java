// Stand-in for the host's net.minecraft.world.effect.MobEffects: only what this mod calls (see README, "stubs/").
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** The game's status effects. */
public final class MobEffects {
    /**
     * Direct holders, whereas the game's are registry references.
     */
    public static final Holder<MobEffect> BLINDNESS = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> DARKNESS = Holder.direct(new MobEffect());

    private MobEffects() {}
}
