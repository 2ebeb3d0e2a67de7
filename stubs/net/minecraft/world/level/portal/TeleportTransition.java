// Stand-in for the host's net.minecraft.world.level.portal.TeleportTransition: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.portal;

public class TeleportTransition {
}
