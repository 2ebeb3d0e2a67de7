// Stand-in for the host's net.minecraft.world.level.LevelReader: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

/** Read access to a world: blocks, heights and biomes. */
public interface LevelReader extends BlockAndTintGetter {
    /** One above the topmost block of the column that the heightmap type counts. */
    int getHeight(Heightmap.Types type, int x, int z);

    Holder<Biome> getBiome(BlockPos pos);

    RegistryAccess registryAccess();
}
