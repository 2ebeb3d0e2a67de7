/*
 * Runs once per chunk over the bare b1.8.1 terrain. For each of the chunk's 256 columns it takes
 * the top and filler blocks from the biome at that column's quarter cell. It works out a surface
 * depth from the cached surface noise plus a Random seeded by the chunk. It then walks the column
 * from the top down, laying bedrock at the bottom and the top block and filler over the first
 * stone below each air gap.
 */
package com.belradex.tgtne.world;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * The surface pass of the b1.8.1 terrain: {@link Beta18LevelGen} leaves bare stone, water and
 * air, and this lays each column's biome top block and filler over the stone, plus the bedrock at
 * the bottom. Only stone is replaced, and only by solid blocks, so column heights stay as
 * {@link EraColumns} answers them.
 */
public final class Beta18Surface {

    private Beta18Surface() {
    }

    public static void build(ChunkAccess chunk, long seed, BiomeSource source, Climate.Sampler sampler) {
        int chunkX = chunk.getPos().x(), chunkZ = chunk.getPos().z();
        int minX = chunk.getPos().getMinBlockX(), minZ = chunk.getPos().getMinBlockZ();
        // One noise value per column of the chunk, read from the per-seed cache and indexed x * 16
        // + z below.
        double[] depths = Beta18LevelCache.get(seed).surfaceNoise(null, minX, minZ);
        // Seeded from the chunk alone, as the older generators seed their surface passes.
        Random random = new Random(chunkX * 341873128712L + chunkZ * 132897987541L);
        BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
        // The walk starts no higher than the generator's top row or the chunk's own, and with
        // bottomY it never goes below y 0, so rows under 0 are never touched.
        int startY = Math.min(chunk.getMaxY(), Beta18LevelGen.HEIGHT - 1);
        int bottomY = Math.max(0, chunk.getMinY());

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                String biome = EraTerrain.biomePath(source, sampler, (minX + x) >> 2, (minZ + z) >> 2);
                BlockState top = topBlock(biome);
                BlockState filler = fillerBlock(biome);
                // Surface noise is x-major; 0 or less leaves the stone bare.
                int depth = (int) (depths[x * 16 + z] / 3.0 + 3.0 + random.nextDouble() * 0.25);
                // -1 until stone is met below air; then the filler blocks still to lay.
                int run = -1;
                for (int y = startY; y >= bottomY; y--) {
                    BlockPos pos = new BlockPos(minX + x, y, minZ + z);
                    // Bedrock at y 0 always, thinning out up to y 4.
                    if (y < 5 && y <= random.nextInt(5)) {
                        chunk.setBlockState(pos, bedrock);
                        continue;
                    }
                    BlockState here = chunk.getBlockState(pos);
                    if (here.isAir()) {
                        // Only air resets the run; water is neither air nor stone, so the first
                        // stone under water still counts as a surface.
                        run = -1;
                    } else if (here.is(Blocks.STONE)) {
                        // With depth 3, this stone gets the top block, the next three stones get
                        // filler as run falls from 3 to 0, and deeper stone stays bare.
                        if (run == -1) {
                            run = depth;
                            if (depth > 0) {
                                // A sea floor gets the filler rather than the top block.
                                chunk.setBlockState(pos, y >= Beta18LevelGen.SEA_LEVEL - 1 ? top : filler);
                            }
                        } else if (run > 0) {
                            run--;
                            chunk.setBlockState(pos, filler);
                        }
                    }
                }
            }
        }
    }

    private static BlockState topBlock(String biome) {
        if (biome == null) return Blocks.GRASS_BLOCK.defaultBlockState();
        return switch (biome) {
            case "desert", "beach", "snowy_beach" -> Blocks.SAND.defaultBlockState();
            case "mushroom_fields" -> Blocks.MYCELIUM.defaultBlockState();
            default -> Blocks.GRASS_BLOCK.defaultBlockState();
        };
    }

    private static BlockState fillerBlock(String biome) {
        if (biome == null) return Blocks.DIRT.defaultBlockState();
        return switch (biome) {
            case "desert", "beach", "snowy_beach" -> Blocks.SAND.defaultBlockState();
            default -> Blocks.DIRT.defaultBlockState();
        };
    }
}
