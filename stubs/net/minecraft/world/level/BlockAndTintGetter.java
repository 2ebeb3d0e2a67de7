// Stand-in for the host's net.minecraft.world.level.BlockAndTintGetter: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
