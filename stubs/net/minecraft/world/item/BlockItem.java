// Stand-in for the host's net.minecraft.world.item.BlockItem: only what this mod calls (see README, "stubs/").
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item that places a block. */
public class BlockItem extends Item {
    /**
     * The block is not kept.
     */
    public BlockItem(Block block) {
    }

    @Override
    String descriptionPrefix() {
        return "block";
    }
}
