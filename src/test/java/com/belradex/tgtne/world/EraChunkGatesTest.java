/*
 * Tests the worldgen-time gates. These cover how structure starts are placed in legacy chunks,
 * which seed the legacy biome hook uses, and how a chunk's blocks are post-processed for an era.
 * They also cover block palette remapping, the legacy chest and bed looks on the client, and trade
 * item checks. Each test builds a new server in its temporary directory. The structure test swaps
 * in a StructureManager that hands out NotedStart objects, and each one logs its step, its first
 * random draw, its box and its chunk, so the order and the seeding of two runs can be compared
 * line by line.
 */
package com.belradex.tgtne.world;

import static com.belradex.tgtne.TestGame.era;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.TestGame;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.era.EraFeatures;
import com.belradex.tgtne.era.MinecraftEra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Legacy structure placement, the block palette and chunk post-process, the chest look and trades. */
class EraChunkGatesTest {

    @TempDir
    Path world;

    private MinecraftServer server;

    @BeforeEach
    void start() {
        server = TestGame.server(world);
    }

    /** A start that notes where and with which first draw it was placed, or fails. */
    private static final class NotedStart extends StructureStart {
        final List<String> log;
        final boolean fails;

        NotedStart(Structure structure, List<String> log, boolean fails) {
            // The empty piece list and the zero-size box only satisfy the superclass; placeInChunk
            // is the only method used.
            super(structure, List.of(), new BoundingBox(0, 0, 0, 0, 0, 0));
            this.log = log;
            this.fails = fails;
        }

        @Override
        public void placeInChunk(WorldGenLevel level, StructureManager manager, ChunkGenerator generator,
                RandomSource random, BoundingBox box, ChunkPos chunkPos) {
            if (fails) throw new IllegalStateException("broken piece");
            // The first nextLong draw is logged, so two placements seeded alike produce identical
            // lines.
            log.add(getStructure().step() + " " + random.nextLong() + " " + box + " " + chunkPos);
        }
    }

    private static List<String> place(ServerLevel level, LevelChunk chunk, List<Structure> failing) {
        List<String> log = new ArrayList<>();
        StructureManager manager = new StructureManager() {
            @Override
            public List<StructureStart> startsForStructure(SectionPos section, Structure structure) {
                // Every structure gets one start per lookup, and all starts append to the same log
                // in the order the placer calls them.
                return List.of(new NotedStart(structure, log, failing.contains(structure)));
            }
        };
        EraStructurePlacer.place(level, chunk, manager, null);
        return log;
    }

    @Test
    void legacyChunkPlacesEveryStartByStepWithASeedOfTheWorldAndChunk() {
        ServerLevel level = server.overworld();
        Registry<Structure> structures = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        // Registration order is stronghold, mineshaft, broken, but the log comes out ordered by
        // generation step instead.
        Registry.register(structures, Identifier.withDefaultNamespace("stronghold"),
                new Structure(GenerationStep.Decoration.STRONGHOLDS) {});
        Registry.register(structures, Identifier.withDefaultNamespace("mineshaft"),
                new Structure(GenerationStep.Decoration.UNDERGROUND_STRUCTURES) {});
        Structure broken = Registry.register(structures, Identifier.withDefaultNamespace("broken"),
                new Structure(GenerationStep.Decoration.RAW_GENERATION) {});
        LevelChunk chunk = level.getChunk(2, -1);

        List<String> log = place(level, chunk, List.of(broken));
        // broken, at RAW_GENERATION, would come first but throws before logging; the placer
        // carries on, so two lines remain: mineshaft, then stronghold.
        assertEquals(2, log.size());
        assertTrue(log.get(0).startsWith("UNDERGROUND_STRUCTURES"), log.toString());
        assertTrue(log.get(1).startsWith("STRONGHOLDS"), log.toString());
        // The chunk's whole footprint, from one above the bottom of the world to its top.
        assertTrue(log.get(0).endsWith(new BoundingBox(32, -63, -16, 47, 319, -1) + " " + chunk.getPos()), log.get(0));
        // Placing the chunk again gives each start the same draws, failed neighbour or not.
        assertEquals(log, place(level, chunk, List.of()).subList(1, 3));
    }

    @Test
    void legacyBiomeHookSamplesWithTheSeedOfTheBoundServer() {
        // MultiNoiseBiomeSourceMixin reads the era first, which loads the seed with it.
        MinecraftServer other = new MinecraftServer(world.resolve("other"), 42L);
        other.start();
        // Saving the era here is what binds the worldgen state to this server before it is read.
        EraWorldData.getOrCreate(other.overworld()).setCurrentEra(era("a1.2.6"));
        assertTrue(LegacyBiomes.appliesTo(EraWorldgenState.currentEra()));
        assertEquals(42L, EraWorldgenState.seed());
    }

    private static void set(LevelChunk chunk, int y, Block block) {
        // set and at both use the column at local (5, 7), so a write and a later read hit the same
        // block.
        chunk.setBlockState(new BlockPos(chunk.getPos().getMinBlockX() + 5, y, chunk.getPos().getMinBlockZ() + 7),
                block.defaultBlockState());
    }

    private static Block at(LevelChunk chunk, int y) {
        return chunk.getBlockState(new BlockPos(chunk.getPos().getMinBlockX() + 5, y, chunk.getPos().getMinBlockZ() + 7))
                .getBlock();
    }

    @Test
    void a1122ChunkLosesItsDepthsGetsABedrockFloorAndOldOres() {
        // ChunkGeneratorContentMixin on the overworld after vanilla decoration.
        EraWorldData.getOrCreate(server.overworld()).setCurrentEra(era("1.12.2"));
        // currentEra reflects the era just saved on the overworld.
        MinecraftEra era = EraWorldgenState.currentEra();
        LevelChunk chunk = server.overworld().getChunk(0, 0);
        set(chunk, -30, Blocks.DEEPSLATE);
        set(chunk, 12, Blocks.DEEPSLATE_COAL_ORE);
        set(chunk, 40, Blocks.STONE_BRICKS);

        EraChunkPostProcess.apply(chunk, era);

        assertSame(Blocks.AIR, at(chunk, -30));
        assertSame(Blocks.COAL_ORE, at(chunk, 12));
        // Stone bricks above the cut are untouched, while deepslate coal ore is mapped to plain
        // coal ore.
        assertSame(Blocks.STONE_BRICKS, at(chunk, 40));
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // For every one of the 256 columns, y 0 is bedrock and y 4 is not.
                assertTrue(chunk.getBlockState(new BlockPos(x, 0, z)).is(Blocks.BEDROCK));
                assertFalse(chunk.getBlockState(new BlockPos(x, 4, z)).is(Blocks.BEDROCK));
            }
        }
    }

    @Test
    void preReleaseFloorIsAVoidAndOtherDimensionsGetOnlyThePalette() {
        LevelChunk chunk = server.overworld().getChunk(0, 0);
        set(chunk, -1, Blocks.STONE);
        set(chunk, 0, Blocks.STONE_BRICKS);
        // The era is handed in directly, not saved on the world. y -1 is cleared to air, and the
        // stone bricks at y 0 come back as stone, so the palette applies on top of the floor rule.
        EraChunkPostProcess.apply(chunk, era("b1.7.3"));
        assertSame(Blocks.AIR, at(chunk, -1));
        assertSame(Blocks.STONE, at(chunk, 0));

        LevelChunk nether = TestGame.level(server, Level.NETHER).getChunk(0, 0);
        set(nether, 30, Blocks.BASALT);
        // applyPaletteOnly rewrites blocks but leaves the floor and depth rules alone.
        EraChunkPostProcess.applyPaletteOnly(nether, era("1.15.2"));
        assertSame(Blocks.NETHERRACK, at(nether, 30));
    }

    @Test
    void legacyEndIsPrunedPastItsRadius() {
        ServerLevel end = TestGame.level(server, Level.END);
        LevelChunk inner = end.getChunk(63, 0);
        LevelChunk outer = end.getChunk(64, 0);
        set(inner, 50, Blocks.STONE);
        set(outer, 50, Blocks.STONE);
        // 1.9.4 leaves even the outer chunk, x index 64, untouched.
        EraChunkPostProcess.pruneOuterEnd(outer, era("1.9.4"));
        assertSame(Blocks.STONE, at(outer, 50));
        EraChunkPostProcess.pruneOuterEnd(inner, era("1.8.9"));
        // For 1.8.9 the cut lies between chunk x 63, which keeps its stone, and chunk x 64, which
        // is cleared.
        EraChunkPostProcess.pruneOuterEnd(outer, era("1.8.9"));
        assertSame(Blocks.STONE, at(inner, 50));
        assertSame(Blocks.AIR, at(outer, 50));
    }

    @Test
    void worldGenWritesTakeTheErasBlock() {
        // WorldGenRegionPaletteMixin: the worldgen era and the state being set.
        EraWorldData.getOrCreate(server.overworld()).setCurrentEra(era("b1.7.3"));
        MinecraftEra era = EraWorldgenState.currentEra();
        assertSame(Blocks.OAK_PLANKS.defaultBlockState(), EraBlockPalette.remap(era, Blocks.OAK_FENCE_GATE.defaultBlockState()));
        // A block the era already has maps to the identical state object.
        assertSame(Blocks.JUKEBOX.defaultBlockState(), EraBlockPalette.remap(era, Blocks.JUKEBOX.defaultBlockState()));
        // A single step: deepslate's stand-in is infested stone even before infested stone existed.
        assertSame(Blocks.INFESTED_STONE.defaultBlockState(),
                EraBlockPalette.remap(era, Blocks.INFESTED_DEEPSLATE.defaultBlockState()));
        // Both the latest era and a null era have no palette rules, so callers can skip remapping.
        assertFalse(EraBlockPalette.hasRules(era("26.1.2")));
        assertFalse(EraBlockPalette.hasRules(null));
    }

    @Test
    void clientSeesLegacyChestsBeforeB181AndLegacyBedsUntil1122() {
        // The client entrypoint hands EraLegacyChest the client's era.
        ClientEraState.update(era("b1.7.3").id(), 0, 480000);
        assertTrue(EraLegacyChest.isLegacyChestEra());
        assertTrue(EraLegacyChest.isLegacyBedEra());
        ClientEraState.update(era("1.11.2").id(), 0, 480000);
        // 1.11.2 still has the legacy bed look but not the legacy chest look.
        assertFalse(EraLegacyChest.isLegacyChestEra());
        assertTrue(EraLegacyChest.isLegacyBedEra());
        ClientEraState.update(era("b1.2_02").id(), 0, 480000);
        // b1.2_02 has no legacy bed look, so the bed window opens after it and closes after
        // 1.11.2.
        assertFalse(EraLegacyChest.isLegacyBedEra());
    }

    @Test
    void tradesAreJudgedByThePlayersLevelEra() {
        ServerPlayer player = new ServerPlayer(server.overworld());
        EraWorldData.getOrCreate(server.overworld()).setCurrentEra(era("1.2.5"));
        // MerchantOffersEraMixin: both costs (an empty second one is skipped) and the result.
        MerchantOffer emeralds = new MerchantOffer(new ItemStack(Items.BREAD), ItemStack.EMPTY,
                new ItemStack(Blocks.EMERALD_BLOCK.asItem()), 0, 12);
        MinecraftEra era = EraFeatures.eraOf(player.level());
        // Only the first cost and the result are checked, because the hook skips the empty second
        // cost.
        assertTrue(EraItems.allowed(era, emeralds.getCostA()));
        assertFalse(EraItems.allowed(era, emeralds.getResult()));
        EraWorldData.getOrCreate(server.overworld()).setCurrentEra(era("1.3.2"));
        // The era is read again through the player's level, so the new save takes effect: the
        // emerald block refused in 1.2.5 is allowed in 1.3.2.
        assertTrue(EraItems.allowed(EraFeatures.eraOf(player.level()), emeralds.getResult()));
    }
}
