// Stand-in for the host's net.minecraft.world.level.block.entity.BlockEntity: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
