// Stand-in for the host's net.minecraft.world.item.context.BlockPlaceContext: only what this mod calls (see README, "stubs/").
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Where and with what a block is being placed. */
public class BlockPlaceContext {
    private final Level level;
    private final ItemStack itemInHand;
    private final BlockPos clickedPos;

    public BlockPlaceContext(Level level, ItemStack itemInHand, BlockPos clickedPos) {
        this.level = level;
        this.itemInHand = itemInHand;
        this.clickedPos = clickedPos;
    }

    public Level getLevel() {
        return level;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public BlockPos getClickedPos() {
        return clickedPos;
    }
}
