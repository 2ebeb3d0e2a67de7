// Stand-in for the host's net.minecraft.world.level.storage.loot.LootTable: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
