/*
 * Checks that LegacyDecorations.decorate adds an era's trees, ores and flowers to a chunk and
 * leaves the nether alone. The chunk's terrain is written first with EraTerrain, plus
 * Beta18Surface for the BETA18 profile. Each test starts a server on seed 1 in a temporary folder,
 * writes one chunk, decorates it and counts blocks in the chunk's columns. The alpha test also
 * asks AlphaBetaLevelCache how many trees its generator draws and expects exactly that many trunk
 * bases.
 */
package com.belradex.tgtne.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LegacyDecorationsTest {
    /**
     * One seed feeds the server, the terrain, the tree cache and the decorator, so the cache's
     * tree count and the decorated chunk describe the same world.
     */
    private static final long SEED = 1L;

    @TempDir
    Path dir;

    private ServerLevel level(net.minecraft.resources.ResourceKey<Level> dimension) {
        // Starts a new server on each call and returns its first level whose dimension key equals
        // the argument.
        for (ServerLevel level : new MinecraftServer(dir, SEED).getAllLevels()) {
            if (level.dimension().equals(dimension)) return level;
        }
        throw new AssertionError(dimension);
    }

    /** The era's terrain as the terrain hook writes it, b1.8.1 with its surface pass. */
    private static LevelChunk terrain(ServerLevel level, MinecraftEra era, int chunkX, int chunkZ) {
        // setBiomeContext is static, so it is reset before each chunk instead of keeping whatever
        // an earlier call set.
        EraTerrain.setBiomeContext(null, null);
        LevelChunk chunk = level.getChunk(chunkX, chunkZ);
        EraTerrain.generate(chunk, era, SEED);
        // Only the BETA18 profile gets the surface pass; an alpha chunk goes to decorate without
        // it.
        if (EraTerrain.profileOf(era) == EraTerrain.Profile.BETA18) Beta18Surface.build(chunk, SEED, null, null);
        return chunk;
    }

    private static int count(LevelChunk chunk, Block block) {
        int n = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Only y 0 to 127 is scanned; blocks outside that band are not counted.
                for (int y = 0; y < 128; y++) {
                    if (chunk.getBlockState(pos(chunk, x, y, z)).is(block)) n++;
                }
            }
        }
        return n;
    }

    private static BlockPos pos(LevelChunk chunk, int x, int y, int z) {
        return new BlockPos(chunk.getPos().getMinBlockX() + x, y, chunk.getPos().getMinBlockZ() + z);
    }

    @Test
    void alphaChunkGrowsTheTreesItsGeneratorDrawsOnSnowyGrassToo() {
        MinecraftEra era = EraRegistry.byId("alpha_1_2_6").orElseThrow();
        ServerLevel level = level(Level.OVERWORLD);
        // Grassland whose tree noise draws none, and a chunk under snow that draws some.
        for (int[] c : new int[][] {{3, 0}, {-39, -64}}) {
            LevelChunk chunk = terrain(level, era, c[0], c[1]);
            boolean snowy = count(chunk, Blocks.SNOW) > 0;
            // Runs the cache's decoration for the single chunk c into a throwaway 16*128*16
            // buffer; its result is compared with the trunk count below, so it is the number of
            // trees drawn.
            int drawn = AlphaBetaLevelCache.get(era, SEED).decorateFrom(c[0], c[1], c[0], c[1], new byte[16 * 128 * 16]);
            // Holds both ways: a chunk without snow draws no trees, and the snowy one draws at
            // least one.
            assertEquals(snowy, drawn > 0);

            LegacyDecorations.decorate(level, chunk, era, SEED);

            int trunks = 0;
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    // Starting at y 1 keeps y - 1 inside the scanned band.
                    for (int y = 1; y < 128; y++) {
                        // A trunk base is a log with no log below it, so a tree of any height
                        // counts once.
                        if (chunk.getBlockState(pos(chunk, x, y, z)).is(Blocks.OAK_LOG)
                                && !chunk.getBlockState(pos(chunk, x, y - 1, z)).is(Blocks.OAK_LOG)) {
                            // growTree turns the grass under a trunk into dirt.
                            assertTrue(chunk.getBlockState(pos(chunk, x, y - 1, z)).is(Blocks.DIRT));
                            trunks++;
                        }
                    }
                }
            }
            assertEquals(drawn, trunks);
        }
    }

    @Test
    void b181ChunkGetsOresPlantsAndTrees() {
        MinecraftEra era = EraRegistry.byId("beta_1_8").orElseThrow();
        ServerLevel level = level(Level.OVERWORLD);
        LevelChunk chunk = terrain(level, era, 0, 0);
        // No coal before decorate, so any coal found afterwards was placed by decorate.
        assertEquals(0, count(chunk, Blocks.COAL_ORE));

        LegacyDecorations.decorate(level, chunk, era, SEED);

        assertTrue(count(chunk, Blocks.COAL_ORE) > 0);
        assertTrue(count(chunk, Blocks.IRON_ORE) > 0);
        assertTrue(count(chunk, Blocks.DANDELION) + count(chunk, Blocks.POPPY) > 0);
        assertTrue(count(chunk, Blocks.OAK_LOG) > 0);
    }

    @Test
    void otherDimensionsAreLeftAlone() {
        MinecraftEra era = EraRegistry.byId("alpha_1_2_6").orElseThrow();
        ServerLevel nether = level(Level.NETHER);
        LevelChunk chunk = terrain(nether, era, 0, 0);

        LegacyDecorations.decorate(nether, chunk, era, SEED);

        assertEquals(0, count(chunk, Blocks.OAK_LOG));
    }
}
