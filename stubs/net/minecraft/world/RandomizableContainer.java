// Stand-in for the host's net.minecraft.world.RandomizableContainer: only what this mod calls (see README, "stubs/").
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

/** A container that is filled from a loot table the first time it is opened. */
public interface RandomizableContainer extends Container {
    ResourceKey<LootTable> getLootTable();

    void setLootTable(ResourceKey<LootTable> lootTable);

    long getLootTableSeed();

    void setLootTableSeed(long seed);

    Level getLevel();
}
