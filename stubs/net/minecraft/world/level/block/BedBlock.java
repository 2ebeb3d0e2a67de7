// Stand-in for the host's net.minecraft.world.level.block.BedBlock: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's bed, this one declares no facing, part or occupied property, so its only state
 * has no values.
 */
public class BedBlock extends Block {
    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
