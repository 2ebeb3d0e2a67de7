// Stand-in for the host's net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager: only what this mod calls (see README, "stubs/").
package net.minecraft.world.entity.boss.enderdragon.phases;

public class EnderDragonPhaseManager {
}
