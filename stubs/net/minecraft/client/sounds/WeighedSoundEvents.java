// Stand-in for the host's net.minecraft.client.sounds.WeighedSoundEvents: only what this mod calls (see README, "stubs/").
package net.minecraft.client.sounds;

public class WeighedSoundEvents {
}
