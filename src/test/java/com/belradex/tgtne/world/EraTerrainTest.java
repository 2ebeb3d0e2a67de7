/*
 * Generates terrain for several old eras into bare chunks and checks it against the column model,
 * the era profiles and the legacy generators behind them. generate follows the terrain hook's
 * order: it sets the biome context, fills the chunk through EraTerrain and, for the BETA18 profile
 * only, adds the b1.8.1 surface pass. The coast test compares the chunk's heightmaps with
 * EraColumns.baseHeight column by column, so the chunk and the column model must agree block for
 * block. Other tests pin the era-to-profile table, the block codes of each profile, the classic
 * level generator, batched simplex noise, the Beta 1.8 biome grid and the legacy climate's biome
 * shares.
 */
package com.belradex.tgtne.world;

import static com.belradex.tgtne.TestGame.era;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.era.MinecraftEra;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class EraTerrainTest {

    private static final long SEED = 20100618L;
    private static final Climate.Sampler SAMPLER = new Climate.Sampler();
    /** Ocean west of x = 0, plains east of it. */
    private static final BiomeSource COAST = biomes("ocean", "plains");

    /** A fresh chunk over the given build range, as the terrain hook receives it. */
    private static ChunkAccess chunk(int chunkX, int minY, int height) {
        // A ChunkAccess with only a height range; the terrain tests pass -64 and 384, so y runs
        // from -64 to 319.
        return new ChunkAccess(new ChunkPos(chunkX, 0), new LevelHeightAccessor() {
            @Override public int getMinY() { return minY; }
            @Override public int getHeight() { return height; }
        }) { };
    }

    /** One biome west of x = 0, another from it on. */
    private static BiomeSource biomes(String west, String east) {
        return new BiomeSource() {
            @Override public Holder<Biome> getNoiseBiome(int qx, int qy, int qz, Climate.Sampler sampler) {
                // Negative quarters, meaning every block with x below 0, get the west biome.
                return biome(qx < 0 ? west : east);
            }
            @Override public Set<Holder<Biome>> possibleBiomes() { return Set.of(); }
        };
    }

    private static Holder<Biome> biome(String path) {
        ResourceKey<net.minecraft.core.Registry<Biome>> registry =
                ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("worldgen/biome"));
        // Each call builds a new Holder and a new Biome under the named biome key.
        return new Holder.Reference<>(ResourceKey.create(registry, Identifier.withDefaultNamespace(path)), new Biome());
    }

    /** As the terrain hook runs: biome context, the era's terrain, then the b1.8.1 surface pass. */
    private static ChunkAccess generate(MinecraftEra era, int chunkX, BiomeSource source) {
        ChunkAccess chunk = chunk(chunkX, -64, 384);
        // The context is set on EraTerrain itself, so each generate call replaces the source and
        // sampler left by the previous one.
        EraTerrain.setBiomeContext(source, SAMPLER);
        EraTerrain.generate(chunk, era, SEED);
        // Only BETA18 eras get the surface pass; earlier profiles are finished by
        // EraTerrain.generate alone.
        if (EraTerrain.profileOf(era) == EraTerrain.Profile.BETA18) Beta18Surface.build(chunk, SEED, source, SAMPLER);
        return chunk;
    }

    /** True when the era's columns in this chunk hold both open sea and land. */
    private static boolean coastal(MinecraftEra era, int chunkX, int sea) {
        // Only the z = 8 row of the chunk is sampled, so the search below finds a chunk whose
        // middle row crosses the shore.
        boolean water = false, land = false;
        for (int x = 0; x < 16; x++) {
            // baseHeight is one above the highest block its predicate accepts, so column[top - 1]
            // is that block: with sea level 64, water means top 64 over a liquid at index 63, and
            // land means a top above 64 that is not liquid.
            BlockState[] column = EraColumns.column(era, SEED, chunkX * 16 + x, 8, COAST, SAMPLER);
            int top = EraColumns.baseHeight(era, SEED, chunkX * 16 + x, 8, COAST, SAMPLER, s -> !s.isAir());
            water |= top == sea && column[sea - 1].liquid();
            land |= top > sea && !column[top - 1].liquid();
        }
        return water && land;
    }

    @ParameterizedTest
    @ValueSource(strings = {"c0.30_01c", "inf-20100618", "a1.2.6", "b1.7.3", "b1.8.1"})
    void chunkHoldsTheErasTerrainWithTheTopItsColumnsAnswer(String version) {
        MinecraftEra era = era(version);
        // The sea level comes from the era's profile rather than being fixed.
        int sea = EraTerrain.seaLevel(EraTerrain.profileOf(era));
        int chunkX = -2;
        while (!coastal(era, chunkX, sea)) assertTrue(++chunkX < 64, "no coast found");
        ChunkAccess chunk = generate(era, chunkX, COAST);

        boolean stone = false, grass = false, water = false;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int bx = chunkX * 16 + x;
                // getHeight gives the top block's y, one below what baseHeight answers, hence the
                // + 1.
                int top = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) + 1;
                assertEquals(EraColumns.baseHeight(era, SEED, bx, z, COAST, SAMPLER, s -> !s.isAir()), top);
                // The ocean-floor heightmap must match the predicate that also skips liquid, so
                // the sea bed under water is checked as well.
                assertEquals(EraColumns.baseHeight(era, SEED, bx, z, COAST, SAMPLER, s -> !s.isAir() && !s.liquid()),
                        chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) + 1);
                BlockState surface = chunk.getBlockState(new BlockPos(bx, top - 1, z));
                // Cold land lies under a snow layer.
                grass |= (surface.is(Blocks.SNOW) ? chunk.getBlockState(new BlockPos(bx, top - 2, z)) : surface).is(Blocks.GRASS_BLOCK);
                // Water counts only when it is the topmost block and sits exactly at sea level.
                water |= top == sea && surface.is(Blocks.WATER);
                // Stone at y = 12 in any single column is enough for the stone check.
                stone |= chunk.getBlockState(new BlockPos(bx, 12, z)).is(Blocks.STONE);
                // Nothing is placed at y = -1, although the chunk reaches down to -64.
                assertTrue(chunk.getBlockState(new BlockPos(bx, -1, z)).isAir());
            }
        }
        assertTrue(stone, "stone below");
        assertTrue(grass, "grass on the land");
        assertTrue(water, "water up to the sea level " + sea);
    }

    @Test
    void legacyNetherEraFillsANetherChunk() {
        MinecraftEra era = era("b1.7.3");
        assertTrue(EraTerrain.overridesNether(era));
        // Chunk 3 spans blocks 48 to 63, hence the 48 + x below; its build range is y 0 to 255.
        ChunkAccess chunk = chunk(3, 0, 256);
        EraTerrain.generateNether(chunk, era, SEED);
        int netherrack = 0, lava = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // A bedrock floor at y = 0 and air at y = 128, with netherrack and lava counted in
                // between.
                assertTrue(chunk.getBlockState(new BlockPos(48 + x, 0, z)).is(Blocks.BEDROCK));
                assertTrue(chunk.getBlockState(new BlockPos(48 + x, 128, z)).isAir());
                for (int y = 1; y < 128; y++) {
                    BlockState state = chunk.getBlockState(new BlockPos(48 + x, y, z));
                    if (state.is(Blocks.NETHERRACK)) netherrack++;
                    if (state.is(Blocks.LAVA)) lava++;
                }
            }
        }
        // 16 × 16 × 20 = 5120, so on average more than 20 of each column's 127 inner layers must
        // be netherrack.
        assertTrue(netherrack > 16 * 16 * 20, "netherrack: " + netherrack);
        assertTrue(lava > 0);
    }

    @Test
    void legacyClimateGivesTheBetaShareOfColdDesertAndRainforest() {
        assertTrue(LegacyBiomes.appliesTo(era("a1.2.6")));
        Map<String, Integer> biomes = new HashMap<>();
        // Steps of 256 from -8192 up to 8192 give 64 samples per axis and 4096 in all, so dividing
        // a count by 40.96 turns it into a percentage.
        for (int x = -8192; x < 8192; x += 256) {
            for (int z = -8192; z < 8192; z += 256) biomes.merge(LegacyBiomes.biomeAt(SEED, x, z), 1, Integer::sum);
        }
        // Snowy plains and taiga together must come near 14% within 3 points, desert near 8 within
        // 2, jungle near 4 within 1.5.
        assertEquals(14.0, (biomes.get("snowy_plains") + biomes.get("taiga")) / 40.96, 3.0, biomes.toString());
        assertEquals(8.0, biomes.get("desert") / 40.96, 2.0, biomes.toString());
        assertEquals(4.0, biomes.get("jungle") / 40.96, 1.5, biomes.toString());
    }

    @Test
    void erasGetTheirProfileFromTheTerrainFeaturesAndTheTimeline() {
        String[][] expected = {
                {"rd-132211", "FLAT"}, {"c0.30_01c", "CLASSIC"}, {"inf-20100618", "INFDEV"}, {"a1.0.4", "ALPHA"},
                {"b1.0", "BETA"}, {"b1.7.3", "BETA"}, {"b1.8.1", "BETA18"}, {"1.12.2", "BETA18"},
                {"1.17.1", "BETA18"}, {"1.18.2", "VANILLA"}, {"26.1.2", "VANILLA"}};
        for (String[] row : expected) {
            // The expected name is turned into the enum by valueOf, so a misspelt profile fails
            // with an exception rather than a mismatch.
            assertEquals(EraTerrain.Profile.valueOf(row[1]), EraTerrain.profileOf(era(row[0])), row[0]);
        }
        // A null era resolves to VANILLA and turns every override and the pre-release flag off.
        assertEquals(EraTerrain.Profile.VANILLA, EraTerrain.profileOf(null));
        assertFalse(EraTerrain.overrides(null) || EraTerrain.overridesNether(null) || EraTerrain.isPreRelease(null));
        assertTrue(EraTerrain.isPreRelease(era("b1.8.1")));
        assertFalse(EraTerrain.isPreRelease(era("1.0")));
        assertFalse(EraTerrain.overridesNether(era("1.16.5")));
        assertFalse(LegacyBiomes.appliesTo(era("b1.8.1")));
    }

    @Test
    void b18CodesAreItsOwnAndUnknownCodesAreAir() {
        // The same byte is read through each profile's own table, so BETA18 and ALPHA give
        // different blocks for it; a code missing from the table gives air.
        assertTrue(EraTerrain.stateFor(EraTerrain.Profile.BETA18, (byte) 2).is(Blocks.WATER));
        assertTrue(EraTerrain.stateFor(EraTerrain.Profile.ALPHA, (byte) 2).is(Blocks.GRASS_BLOCK));
        assertTrue(EraTerrain.stateFor(EraTerrain.Profile.INFDEV, (byte) 99).isAir());
    }

    @Test
    void flatWorldIsStoneUnderOneGrassLayer() {
        ChunkAccess chunk = generate(era("rd-132211"), 0, COAST);
        // Stone reaches y = 41 with a single grass layer at 42, and the WORLD_SURFACE_WG heightmap
        // reports 42, the grass block itself.
        assertTrue(chunk.getBlockState(new BlockPos(5, 41, 5)).is(Blocks.STONE));
        assertTrue(chunk.getBlockState(new BlockPos(5, 42, 5)).is(Blocks.GRASS_BLOCK));
        assertEquals(42, chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, 5, 5));
    }

    @Test
    void classicLevelRepeatsForOneIdAndSeedAndHoldsWhatItsVersionHad() {
        byte[] level = ClassicLevelGen.generate("c0.30_01c", SEED);
        // The same id and seed always produce the identical byte array.
        assertArrayEquals(level, ClassicLevelGen.generate("c0.30_01c", SEED));
        // The classic level uses AlphaBetaLevelGen's block codes, and each of these must appear
        // somewhere in c0.30_01c.
        for (byte code : new byte[] {AlphaBetaLevelGen.WATER, AlphaBetaLevelGen.SAND, AlphaBetaLevelGen.LOG,
                AlphaBetaLevelGen.LEAVES, AlphaBetaLevelGen.COAL_ORE, AlphaBetaLevelGen.IRON_ORE,
                AlphaBetaLevelGen.GOLD_ORE, AlphaBetaLevelGen.GRAVEL}) {
            assertNotEquals(0, count(level, code), "code " + code);
        }
        // The earlier c0.0.11a level must hold none of water, sand, log or coal ore.
        byte[] first = ClassicLevelGen.generate("c0.0.11a", SEED);
        for (byte code : new byte[] {AlphaBetaLevelGen.WATER, AlphaBetaLevelGen.SAND, AlphaBetaLevelGen.LOG,
                AlphaBetaLevelGen.COAL_ORE}) {
            assertEquals(0, count(first, code), "code " + code);
        }
    }

    private static int count(byte[] level, byte code) {
        int n = 0;
        for (byte b : level) if (b == code) n++;
        return n;
    }

    @Test
    void simplexBatchIsXMajorAndMatchesSinglePoints() {
        LegacySimplex.Octaves noise = new LegacySimplex.Octaves(new Random(5L), 3);
        // With a null buffer sample allocates its own; this takes 2 by 3 points starting at (10,
        // 20).
        double[] batch = noise.sample(null, 10, 20, 2, 3, 0.05, 0.05, 0.5);
        for (int x = 0; x < 2; x++) {
            for (int z = 0; z < 3; z++) {
                double single = noise.sample(new double[1], 10 + x, 20 + z, 1, 1, 0.05, 0.05, 0.5)[0];
                // Index x * 3 + z keeps x as the slow axis, so batch[4] is x = 1, z = 1, and it
                // must equal the one-point sample at (11, 21).
                assertEquals(single, batch[x * 3 + z], 1e-12);
            }
        }
    }

    @Test
    void b18BiomeGridStartsTwoCellsWestOfTheChunk() {
        // In the row that starts at index 5 * 10, cell 1 reads ocean and cell 2 reads plains, so
        // the switch at x = 0 falls between the second and third cells, as it does when the grid
        // begins two cells west of the chunk.
        Beta18Heights.Height[] grid = EraTerrain.beta18Biomes(COAST, SAMPLER, 0, 0, false);
        assertEquals(Beta18Heights.of("ocean", false), grid[1 + 5 * 10]);
        assertEquals(Beta18Heights.of("plains", false), grid[2 + 5 * 10]);
        // Without a biome source the grid is still filled, with the height for a null biome.
        assertEquals(Beta18Heights.of(null, false), EraTerrain.beta18Biomes(null, null, 0, 0, false)[1]);
    }

    @Test
    void b18SurfaceFollowsTheBiome() {
        // Desert on both sides of x = 0; chunk 4 covers blocks 64 to 79.
        ChunkAccess chunk = generate(era("b1.8.1"), 4, biomes("desert", "desert"));
        int sand = 0, grass = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // OCEAN_FLOOR_WG gives the y of the highest solid block, which is read directly as
                // the surface block.
                BlockState top = chunk.getBlockState(new BlockPos(64 + x, chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z), z));
                if (top.is(Blocks.SAND)) sand++;
                if (top.is(Blocks.GRASS_BLOCK)) grass++;
            }
        }
        // At least one sand surface and no grass at all.
        assertTrue(sand > 0 && grass == 0, "sand " + sand + ", grass " + grass);
    }
}
