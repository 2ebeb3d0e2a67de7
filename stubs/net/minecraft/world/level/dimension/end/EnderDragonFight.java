// Stand-in for the host's net.minecraft.world.level.dimension.end.EnderDragonFight: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.dimension.end;

public class EnderDragonFight {
}
