// Stand-in for the host's net.minecraft.world.entity.EntitySpawnReason: only what this mod calls (see README, "stubs/").
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    STRUCTURE
}
