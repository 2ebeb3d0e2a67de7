/*
 * Checks EraVillages' per-chunk village pass on seed 1's village in chunk (5, 4). Building the
 * start chunk and its north neighbour in two calls must give the same blocks as one
 * LegacyVillageGen.generate call over both, seeded the way EraVillages seeds it. The blacksmith
 * chest's loot must be allowed in the era. A release 1.2.5 village spawns villagers only inside
 * its start chunk, while b1.8.1 spawns none. Each world gets its own server folder, and generate
 * always writes terrain and surface before the village pass.
 */
package com.belradex.tgtne.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Seed 1's village of grid cell (0, 0): start chunk (5, 4), its well at blocks 82..87 / 66..71
 * with a road running north into chunk (5, 3), where a double wheat farm stands; the blacksmith
 * west of the well across chunks 4..5 / 4..5 with its chest in chunk (4, 5) and its villager's
 * spot in the start chunk.
 */
class LegacyVillageGenTest {
    private static final long SEED = 1L;
    /**
     * Chunk (5, 4) covers blocks x 80..95 and z 64..79.
     */
    private static final int START_X = 5;
    private static final int START_Z = 4;

    @TempDir
    Path dir;

    private ServerLevel overworld(String name) {
        // Each name gets its own folder under the temp dir, so the two servers of one test keep
        // separate worlds.
        return new MinecraftServer(dir.resolve(name), SEED).overworld();
    }

    /** Terrain and surface as the terrain hook writes them (no biome context: plains everywhere). */
    private static LevelChunk terrain(ServerLevel level, MinecraftEra era, int chunkX, int chunkZ) {
        EraTerrain.setBiomeContext(null, null);
        LevelChunk chunk = level.getChunk(chunkX, chunkZ);
        EraTerrain.generate(chunk, era, SEED);
        // Here the surface pass runs for every era, release 1.2.5 included.
        Beta18Surface.build(chunk, SEED, null, null);
        return chunk;
    }

    /** The terrain, then the village pass of the decoration hook. */
    private static LevelChunk generate(ServerLevel level, MinecraftEra era, int chunkX, int chunkZ) {
        LevelChunk chunk = terrain(level, era, chunkX, chunkZ);
        // Called once per chunk; it places only what falls inside this chunk, so neighbouring
        // chunks need their own calls.
        EraVillages.maybeGenerate(level, chunk, era, SEED);
        return chunk;
    }

    private static List<BlockPos> find(LevelChunk chunk, Block block) {
        List<BlockPos> found = new ArrayList<>();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Scans the chunk's whole height.
                for (int y = chunk.getMinY(); y <= chunk.getMaxY(); y++) {
                    BlockPos pos = new BlockPos(chunk.getPos().getMinBlockX() + x, y, chunk.getPos().getMinBlockZ() + z);
                    if (chunk.getBlockState(pos).is(block)) found.add(pos);
                }
            }
        }
        return found;
    }

    private static BlockState top(ServerLevel level, int x, int z) {
        // Walks down from the top; y = getMinY() is never read, and an all-air column gives air.
        for (int y = level.getMaxY(); y > level.getMinY(); y--) {
            BlockState state = level.getBlockState(new BlockPos(x, y, z));
            if (!state.isAir()) return state;
        }
        return Blocks.AIR.defaultBlockState();
    }

    private static int villagers(ServerLevel level) {
        int n = 0;
        for (Entity entity : level.getAllEntities()) {
            // Only villagers are counted; other entities are ignored.
            if (entity.getType() == EntityType.VILLAGER) n++;
        }
        return n;
    }

    @Test
    void startChunkGetsWellAndRoadsAndItsNeighbourTheSameSlice() {
        MinecraftEra era = EraRegistry.byId("beta_1_8").orElseThrow();
        // Precondition for the coordinates below: chunk (5, 4) is a village start for seed 1.
        assertTrue(EraVillages.isVillageStart(SEED, START_X, START_Z));
        ServerLevel level = overworld("both");
        LevelChunk start = generate(level, era, START_X, START_Z);
        // The north neighbour (5, 3) is generated in its own call after the start chunk.
        generate(level, era, START_X, START_Z - 1);

        // The well: its cobblestone, its water and four fence posts two high, on a gravel square.
        assertFalse(find(start, Blocks.COBBLESTONE).isEmpty());
        // Only water at y 64 or above is counted, so lower water in the chunk does not satisfy the
        // check.
        assertFalse(find(start, Blocks.WATER).stream().filter(p -> p.getY() > 63).toList().isEmpty());
        // Four posts two high make at least 8 fence blocks.
        assertTrue(find(start, Blocks.OAK_FENCE).size() >= 8);
        // The road leaving the well northward runs on across the chunk border.
        int edge = START_Z * 16;
        // Columns x 83 to 85 must be gravel on both sides of the border.
        for (int x = START_X * 16 + 3; x <= START_X * 16 + 5; x++) {
            assertTrue(top(level, x, edge).is(Blocks.GRAVEL));
            assertTrue(top(level, x, edge - 1).is(Blocks.GRAVEL));
        }
        // Built whole in one pass over both chunks, seeded as EraVillages seeds the village, it
        // comes out the same as the two slices; the north chunk holds a wheat farm, whose crops
        // draw from the village's random.
        ServerLevel whole = overworld("whole");
        terrain(whole, era, START_X, START_Z);
        terrain(whole, era, START_X, START_Z - 1);
        // Must match the village seed EraVillages derives from the chunk; with any other seed the
        // farm's crops, drawn from this random, would differ and the comparison below would fail.
        RandomSource random = RandomSource.create(SEED ^ (START_X * 341_873_128_712L) ^ (START_Z * 132_897_987_541L));
        // Ground height is sampled at the start chunk's centre block, (88, 72).
        int ground = EraVillages.groundAt(era, SEED, null, null, START_X * 16 + 8, START_Z * 16 + 8);
        // The box spans x 80..95 and z 48..79, both chunks, from one block above the bottom to the
        // top.
        LegacyVillageGen.generate(whole, random, START_X * 16 + 2, START_Z * 16 + 2, 0, era,
                new BoundingBox(START_X * 16, whole.getMinY() + 1, edge - 16, START_X * 16 + 15, whole.getMaxY(), edge + 15),
                true, ground);
        for (int x = START_X * 16; x < START_X * 16 + 16; x++) {
            for (int z = edge - 16; z < edge + 16; z++) {
                for (int y = level.getMinY(); y <= level.getMaxY(); y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Block states are shared instances in the game, so assertSame compares them
                    // exactly; the message names the failing position.
                    assertSame(level.getBlockState(pos), whole.getBlockState(pos), pos::toString);
                }
            }
        }
        // b1.8.1 has no villagers yet.
        assertEquals(0, villagers(level));
    }

    @Test
    void blacksmithChestHoldsEraLoot() {
        MinecraftEra era = EraRegistry.byId("beta_1_8").orElseThrow();
        ServerLevel level = overworld("smith");
        // Only chunk (4, 5) is generated, without the start chunk, so the pass must build its
        // slice of the blacksmith on its own.
        LevelChunk chunk = generate(level, era, START_X - 1, START_Z + 1);

        List<BlockPos> chests = find(chunk, Blocks.CHEST);
        // Exactly one chest is expected in this chunk.
        assertEquals(1, chests.size());
        Container chest = (Container) level.getBlockEntity(chests.get(0));
        List<ItemStack> loot = new ArrayList<>();
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            if (!chest.getItem(slot).isEmpty()) loot.add(chest.getItem(slot));
        }
        // Between 3 and 8 non-empty stacks; the message lists the loot.
        assertTrue(loot.size() >= 3 && loot.size() <= 8, loot::toString);
        for (ItemStack stack : loot) {
            // Every stack must be an item EraItems allows in b1.8.1.
            assertTrue(EraItems.allowed(era, stack.getItem()), stack::toString);
        }
    }

    @Test
    void releaseVillagesHaveVillagersInTheirOwnChunk() {
        MinecraftEra era = EraRegistry.byId("release_1_2_5").orElseThrow();
        ServerLevel level = overworld("release");
        generate(level, era, START_X, START_Z);

        assertTrue(villagers(level) > 0);
        // Every entity, not only villagers, must stand in chunk (5, 4); shifting by 4 turns a
        // block coordinate into a chunk one, e.g. x 88 gives 5.
        for (Entity entity : level.getAllEntities()) {
            assertEquals(START_X, entity.blockPosition().getX() >> 4);
            assertEquals(START_Z, entity.blockPosition().getZ() >> 4);
        }
    }
}
