/*
 * Finishes the decoration of one chunk for the Infdev, Alpha, Beta and b1.8.1 terrain profiles. It
 * copies the chunk's lowest 128 rows into a flat byte array of legacy block codes, lets the era's
 * cached legacy generator work on that array, and writes back only the cells that changed. For
 * b1.8.1 the generator's Beta pass first adds ores, plants and springs. For every profile, trees
 * are then grown at the count the generator's own pass reports. The snapshot must be taken before
 * any of this runs, because the write-back is a diff against it.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Decoration the era's terrain arrays leave out, for the pre-release eras whose decoration is
 * not the game's own. The Infdev, Alpha and Beta arrays carry ores, plants and springs but no
 * trees; the b1.8.1 arrays carry none of these. Both are finished here with the legacy
 * generators' own helpers, run on a copy of the chunk in their block codes.
 */
public final class LegacyDecorations {

    /** The copy covers the 128 rows the legacy generators work in. */
    private static final int HEIGHT = AlphaBetaLevelGen.CHUNK_HEIGHT;

    private LegacyDecorations() {
    }

    /** Finishes the chunk's decoration; a no-op outside the overworld or for other terrain. */
    public static void decorate(WorldGenLevel level, ChunkAccess chunk, MinecraftEra era, long seed) {
        // The era's terrain is overworld terrain, so its decoration is too.
        if (!EraDimensions.isOverworld(level)) return;
        // Only these four profiles go on; any other profile returns before anything is copied.
        EraTerrain.Profile profile = EraTerrain.profileOf(era);
        boolean infdev = profile == EraTerrain.Profile.INFDEV;
        if (!infdev && profile != EraTerrain.Profile.ALPHA && profile != EraTerrain.Profile.BETA
                && profile != EraTerrain.Profile.BETA18) {
            return;
        }

        int chunkX = chunk.getPos().x();
        int chunkZ = chunk.getPos().z();
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        // 16 x 128 x 16 = 32768 cells, addressed through index().
        byte[] blocks = new byte[16 * HEIGHT * 16];
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 0; y < HEIGHT; y++) {
                    blocks[index(x, y, z)] = code(chunk.getBlockState(new BlockPos(minX + x, y, minZ + z)));
                }
            }
        }
        // Taken before the Beta pass and the trees, so the diff below catches the changes from
        // both.
        byte[] before = blocks.clone();

        // Exactly one of the two generators is non-null, chosen by the infdev flag, and every
        // later use tests the same flag before touching either.
        InfdevLevelGen infdevGen = infdev ? InfdevLevelCache.get(seed) : null;
        AlphaBetaLevelGen alphaBeta = infdev ? null : AlphaBetaLevelCache.get(era, seed);
        if (profile == EraTerrain.Profile.BETA18) {
            // Ores, flowers, mushrooms and springs, by the Beta pass. Its streams are seeded per
            // source chunk, so neighbouring chunks agree at their borders.
            alphaBeta.decorate(chunkX, chunkZ, blocks, null);
        }

        // As many trees as the generator's pass draws for this chunk from its tree noise, replayed
        // on an empty copy, where it places nothing.
        byte[] empty = new byte[blocks.length];
        int trees = infdev ? infdevGen.decorateFrom(chunkX, chunkZ, chunkX, chunkZ, empty)
                : alphaBeta.decorateFrom(chunkX, chunkZ, chunkX, chunkZ, empty);
        // Trees stand 2 to 13 blocks into the chunk, so growTree, which keeps to one chunk, never
        // cuts their leaves at a border. Seeded from the world seed and the chunk alone.
        Random random = new Random(seed ^ (chunkX * 341_873_128_712L + chunkZ * 132_897_987_541L));
        for (int i = 0; i < trees; i++) {
            // nextInt(12) gives 0 to 11, so each trunk lands 2 to 13 blocks in from the chunk's
            // low corner, as the comment above requires. x is drawn before z for every tree, and
            // that order of draws fixes the layout.
            int x = minX + 2 + random.nextInt(12);
            int z = minZ + 2 + random.nextInt(12);
            if (infdev) {
                infdevGen.growTree(blocks, random, chunkX, chunkZ, x, z);
            } else {
                alphaBeta.growTree(blocks, random, chunkX, chunkZ, x, z);
            }
        }

        // Only what changed is written back, through the level as other decoration is.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 0; y < HEIGHT; y++) {
                    int i = index(x, y, z);
                    if (blocks[i] != before[i]) {
                        // Codes are mapped back through the Alpha profile for every era; flag 2
                        // sends the change to clients without neighbour updates.
                        level.setBlock(new BlockPos(minX + x, y, minZ + z),
                                EraTerrain.stateFor(EraTerrain.Profile.ALPHA, blocks[i]), 2);
                    }
                }
            }
        }
    }

    /** The layout both legacy generators share: x, then z, then y. */
    private static int index(int x, int y, int z) {
        // For example, x 1, y 5, z 2 gives (16 + 2) * 128 + 5 = 2309; each column of 128 cells is
        // contiguous.
        return (x * 16 + z) * HEIGHT + y;
    }

    /**
     * The legacy code of a block, as far as the helpers tell blocks apart. A snow layer reads as
     * air, open ground they grow into; any other block reads as bedrock, which none of them
     * replaces or grows on.
     */
    private static byte code(BlockState state) {
        // A cell read as bedrock is written back only if a helper changed it, so unknown blocks
        // are never replaced by a bedrock state, and snow that no helper touches stays in place.
        if (state.isAir() || state.is(Blocks.SNOW)) return AlphaBetaLevelGen.AIR;
        if (state.is(Blocks.STONE)) return AlphaBetaLevelGen.STONE;
        if (state.is(Blocks.GRASS_BLOCK)) return AlphaBetaLevelGen.GRASS;
        if (state.is(Blocks.DIRT)) return AlphaBetaLevelGen.DIRT;
        if (state.is(Blocks.WATER)) return AlphaBetaLevelGen.WATER;
        if (state.is(Blocks.LAVA)) return AlphaBetaLevelGen.STILL_LAVA;
        return AlphaBetaLevelGen.BEDROCK;
    }
}
