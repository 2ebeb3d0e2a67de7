// Stand-in for the host's net.minecraft.world.level.block.ChestBlock: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ChestBlock extends HorizontalDirectionalBlock {
    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
