// Stand-in for the host's net.minecraft.world.effect.MobEffect: only what this mod calls (see README, "stubs/").
package net.minecraft.world.effect;

/** A status effect; what it does to an entity is not modelled. */
public class MobEffect {
}
