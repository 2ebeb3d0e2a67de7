// Stand-in for the host's net.minecraft.world.item.Item: only what this mod calls (see README, "stubs/").
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

/** An item kind; its id is the one it is registered under in {@link BuiltInRegistries#ITEM}. */
public class Item {
    /** Each block's item, filled as {@link Items} registers them; {@code Block.asItem()} reads it. */
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    public Item() {
    }

    /** The translatable name, e.g. {@code item.minecraft.apple}. */
    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionPrefix() + "." + BuiltInRegistries.ITEM.getKey(this).toString().replace(':', '.'));
    }

    String descriptionPrefix() {
        return "item";
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
