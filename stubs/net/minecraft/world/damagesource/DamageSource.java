// Stand-in for the host's net.minecraft.world.damagesource.DamageSource: only what this mod calls (see README, "stubs/").
package net.minecraft.world.damagesource;

public class DamageSource {
}
