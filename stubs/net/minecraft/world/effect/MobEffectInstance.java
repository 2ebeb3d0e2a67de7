// Stand-in for the host's net.minecraft.world.effect.MobEffectInstance: only what this mod calls (see README, "stubs/").
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect on an entity; duration and amplifier are not modelled. */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this.effect = effect;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }
}
