// Stand-in for the host's net.minecraft.world.level.block.EndPortalBlock: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block;

/**
 * Unlike the game's class, this one is not a Block at all and has no states.
 */
public class EndPortalBlock {
}
