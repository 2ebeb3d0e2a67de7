// Stand-in for the host's net.minecraft.world.item.Items: only what this mod calls (see README, "stubs/").
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The items this mod names, each registered under its vanilla id. Every registered block also
 * gets its block item, under the block's id.
 */
public final class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item DIAMOND = item("diamond");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item RAW_COPPER = item("raw_copper");
    public static final Item APPLE = item("apple");
    public static final Item BREAD = item("bread");
    public static final Item IRON_SWORD = item("iron_sword");
    public static final Item GOLDEN_SWORD = item("golden_sword");
    public static final Item IRON_PICKAXE = item("iron_pickaxe");
    public static final Item IRON_HELMET = item("iron_helmet");
    public static final Item IRON_CHESTPLATE = item("iron_chestplate");
    public static final Item IRON_LEGGINGS = item("iron_leggings");
    public static final Item IRON_BOOTS = item("iron_boots");
    public static final Item SADDLE = item("saddle");
    public static final Item IRON_HORSE_ARMOR = item("iron_horse_armor");
    public static final Item GOLDEN_HORSE_ARMOR = item("golden_horse_armor");
    public static final Item DIAMOND_HORSE_ARMOR = item("diamond_horse_armor");

    static {
        // Gives every registered block an item, even blocks that have none in the game, where
        // their asItem() gives air.
        BuiltInRegistries.BLOCK.stream().filter(b -> !Item.BY_BLOCK.containsKey(b)).forEach(Items::block);
    }

    private Items() {
    }

    private static Item item(String path) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(path), new Item());
    }

    private static Item block(Block block) {
        BlockItem item = new BlockItem(block);
        Item.BY_BLOCK.put(block, item);
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), item);
    }
}
