// Stand-in for the host's net.minecraft.world.level.block.NetherPortalBlock: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The game's portal carries a horizontal axis property; this one has none, so its only state has
 * no values.
 */
public class NetherPortalBlock extends Block {
    public NetherPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
