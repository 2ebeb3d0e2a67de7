/*
 * Maps an era to one of eight terrain profiles and writes that profile's blocks into a fresh
 * chunk. The terrain hook stores the world's biome source and sampler through setBiomeContext;
 * generate then asks EraColumns for each of the chunk's 256 columns, and writeColumn copies the
 * non-air blocks in. The profile also chooses the sea level, the terrain ceiling and the table
 * that turns legacy byte codes into block states. The legacy Nether is read from its own cache
 * with its own code table.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.era.EraFeature;
import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Which terrain each era gets, and the writers that put it into chunks. The overworld columns come
 * from {@link EraColumns}, so the blocks written here and the heights it answers always agree.
 */
public final class EraTerrain {

    /** The terrain families, oldest first. {@link #VANILLA} is the game's own terrain. */
    public enum Profile { FLAT, CLASSIC, INDEV, INFDEV, ALPHA, BETA, BETA18, VANILLA }

    /** First version on the biome-height terrain of {@link Beta18LevelGen}. */
    private static final String BETA18_FROM = "b1.8.1";
    /** The grass layer of the flat pre-Classic world; stone lies below it. */
    private static final int FLAT_TOP = 42;

    /**
     * The world's biome source and climate sampler, set by the terrain hook before each chunk and
     * read from any worldgen thread (EraVillages reads them while decorating).
     */
    private static volatile BiomeSource biomeSource;
    /**
     * Both fields are volatile, so a value set on one thread is seen by worldgen threads without
     * locking; they are written one after the other, not as a single unit.
     */
    private static volatile Climate.Sampler climateSampler;

    private EraTerrain() {}

    /**
     * Classic, Infdev and Alpha eras by their *_TERRAIN feature (the pre-Classic "rd-" world is
     * flat); Beta eras before b1.8.1 on the Beta generator; b1.8.1 up to the deep worlds of 1.18.2
     * on the biome-height terrain; everything else, and null, on the game's own terrain.
     */
    public static Profile profileOf(MinecraftEra era) {
        if (era == null) return Profile.VANILLA;
        // Checked in this order, so an era that carries several terrain features gets the oldest
        // family.
        if (era.has(EraFeature.CLASSIC_TERRAIN)) {
            return era.versionManifestId().startsWith("rd-") ? Profile.FLAT : Profile.CLASSIC;
        }
        if (era.has(EraFeature.INFDEV_TERRAIN)) return Profile.INFDEV;
        if (era.has(EraFeature.ALPHA_TERRAIN)) return Profile.ALPHA;
        // An era missing from the registry gets index -1, so beta18On is false unless b1.8.1
        // itself is off the timeline.
        boolean beta18On = EraTimeline.availableAtIndex(BETA18_FROM, EraTimeline.indexOf(era));
        if (era.has(EraFeature.BETA_TERRAIN) && !beta18On) return Profile.BETA;
        // E.g. a Beta-terrain era from b1.8.1 on, or any later era whose world bottom is at zero,
        // gets BETA18; once the bottom drops below zero the era gets VANILLA.
        return beta18On && EraChunkPostProcess.bottomsAtZero(era) ? Profile.BETA18 : Profile.VANILLA;
    }

    /** True when the era replaces the overworld's terrain. */
    public static boolean overrides(MinecraftEra era) {
        return profileOf(era) != Profile.VANILLA;
    }

    /** True when the era has the legacy Nether ({@link EraFeature#OLD_NETHER}). */
    public static boolean overridesNether(MinecraftEra era) {
        return era != null && era.has(EraFeature.OLD_NETHER);
    }

    /** True for the Classic, Alpha and Beta eras. */
    public static boolean isPreRelease(MinecraftEra era) {
        if (era == null) return false;
        return switch (era.type()) {
            case CLASSIC, ALPHA, BETA -> true;
            default -> false;
        };
    }

    public static void setBiomeContext(BiomeSource source, Climate.Sampler sampler) {
        biomeSource = source;
        climateSampler = sampler;
    }

    public static BiomeSource biomeSourceContext() {
        return biomeSource;
    }

    public static Climate.Sampler climateSamplerContext() {
        return climateSampler;
    }

    /** The first y above the sea (water fills the y below it); 0 for the flat world, which has none. */
    public static int seaLevel(Profile profile) {
        // A switch expression over the enum with no default, so a new Profile constant fails to
        // compile until it is given a sea level here.
        return switch (profile) {
            case FLAT -> 0;
            case CLASSIC, INDEV -> ClassicLevelGen.WATER_LEVEL;
            case INFDEV -> InfdevLevelGen.SEA_LEVEL;
            case ALPHA, BETA -> AlphaBetaLevelGen.SEA_LEVEL;
            case BETA18, VANILLA -> Beta18LevelGen.SEA_LEVEL;
        };
    }

    /** The exclusive top of the era's own terrain: its build height, or 0 on the game's terrain. */
    public static int ceiling(Profile profile, MinecraftEra era) {
        // E.g. a Classic era gets its own maxBuildY, which is 320 unless its builder set another;
        // VANILLA or a null era gives 0.
        return profile == Profile.VANILLA || era == null ? 0 : era.maxBuildY();
    }

    /** The flat world: stone up to a grass layer, air above. */
    public static BlockState flatState(int y) {
        if (y < FLAT_TOP) return Blocks.STONE.defaultBlockState();
        return y == FLAT_TOP ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /**
     * The block for a legacy code. The b1.8.1 generator writes its own three codes; the other
     * generators share the old numeric block ids. Unknown codes are air.
     */
    public static BlockState stateFor(Profile profile, byte code) {
        // Tested before the shared table because the b1.8.1 generator's codes are read only
        // through these three cases; any other byte under BETA18 becomes air.
        if (profile == Profile.BETA18) {
            return switch (code) {
                case Beta18LevelGen.STONE -> Blocks.STONE.defaultBlockState();
                case Beta18LevelGen.WATER -> Blocks.WATER.defaultBlockState();
                default -> Blocks.AIR.defaultBlockState();
            };
        }
        return switch (code) {
            case AlphaBetaLevelGen.STONE -> Blocks.STONE.defaultBlockState();
            case AlphaBetaLevelGen.GRASS -> Blocks.GRASS_BLOCK.defaultBlockState();
            case AlphaBetaLevelGen.DIRT -> Blocks.DIRT.defaultBlockState();
            case AlphaBetaLevelGen.BEDROCK -> Blocks.BEDROCK.defaultBlockState();
            // The flowing and still codes both map to the fluid block's default state.
            case AlphaBetaLevelGen.FLOWING_WATER, AlphaBetaLevelGen.WATER -> Blocks.WATER.defaultBlockState();
            case AlphaBetaLevelGen.FLOWING_LAVA, AlphaBetaLevelGen.STILL_LAVA -> Blocks.LAVA.defaultBlockState();
            case AlphaBetaLevelGen.SAND -> Blocks.SAND.defaultBlockState();
            case AlphaBetaLevelGen.GRAVEL -> Blocks.GRAVEL.defaultBlockState();
            case AlphaBetaLevelGen.GOLD_ORE -> Blocks.GOLD_ORE.defaultBlockState();
            case AlphaBetaLevelGen.IRON_ORE -> Blocks.IRON_ORE.defaultBlockState();
            case AlphaBetaLevelGen.COAL_ORE -> Blocks.COAL_ORE.defaultBlockState();
            case AlphaBetaLevelGen.LOG -> Blocks.OAK_LOG.defaultBlockState();
            case AlphaBetaLevelGen.LEAVES -> Blocks.OAK_LEAVES.defaultBlockState();
            case AlphaBetaLevelGen.DANDELION -> Blocks.DANDELION.defaultBlockState();
            case AlphaBetaLevelGen.ROSE -> Blocks.POPPY.defaultBlockState();
            case AlphaBetaLevelGen.BROWN_MUSHROOM -> Blocks.BROWN_MUSHROOM.defaultBlockState();
            case AlphaBetaLevelGen.RED_MUSHROOM -> Blocks.RED_MUSHROOM.defaultBlockState();
            case AlphaBetaLevelGen.DIAMOND_ORE -> Blocks.DIAMOND_ORE.defaultBlockState();
            case AlphaBetaLevelGen.REDSTONE_ORE -> Blocks.REDSTONE_ORE.defaultBlockState();
            case AlphaBetaLevelGen.SNOW_LAYER -> Blocks.SNOW.defaultBlockState();
            case AlphaBetaLevelGen.ICE -> Blocks.ICE.defaultBlockState();
            default -> Blocks.AIR.defaultBlockState();
        };
    }

    /** Writes the era's overworld terrain into the chunk: for each column, what EraColumns answers. */
    public static void generate(ChunkAccess chunk, MinecraftEra era, long seed) {
        // Each volatile field is read once, so all 256 columns of this chunk use the same source
        // and sampler even if the context is set again meanwhile.
        BiomeSource source = biomeSource;
        Climate.Sampler sampler = climateSampler;
        int minX = chunk.getPos().getMinBlockX(), minZ = chunk.getPos().getMinBlockZ();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                BlockState[] column = EraColumns.column(era, seed, minX + x, minZ + z, source, sampler);
                // A null column writes nothing and leaves that column of the fresh chunk empty.
                if (column != null) writeColumn(chunk, minX + x, minZ + z, column);
            }
        }
    }

    /**
     * Writes the legacy Nether (y 0 to 127) into the chunk. It is the same in every era that has
     * it; its codes are its own (2 is lava there), so they are read here rather than by
     * {@link #stateFor}.
     */
    public static void generateNether(ChunkAccess chunk, MinecraftEra era, long seed) {
        byte[] blocks = NetherLevelCache.get(seed).generateChunk(chunk.getPos().x(), chunk.getPos().z());
        int minX = chunk.getPos().getMinBlockX(), minZ = chunk.getPos().getMinBlockZ();
        // One array is reused for every column; writeColumn finishes with it before the next fill,
        // and every entry is overwritten each time.
        BlockState[] column = new BlockState[NetherLevelGen.CHUNK_HEIGHT];
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 0; y < column.length; y++) {
                    column[y] = netherState(blocks[NetherLevelGen.index(x, y, z)]);
                }
                writeColumn(chunk, minX + x, minZ + z, column);
            }
        }
    }

    private static BlockState netherState(byte code) {
        return switch (code) {
            case NetherLevelGen.NETHERRACK -> Blocks.NETHERRACK.defaultBlockState();
            case NetherLevelGen.LAVA -> Blocks.LAVA.defaultBlockState();
            case NetherLevelGen.SOUL_SAND -> Blocks.SOUL_SAND.defaultBlockState();
            case NetherLevelGen.GRAVEL -> Blocks.GRAVEL.defaultBlockState();
            case NetherLevelGen.BEDROCK -> Blocks.BEDROCK.defaultBlockState();
            default -> Blocks.AIR.defaultBlockState();
        };
    }

    /** column[i] is the block at y = i. The chunk is fresh, so air is skipped; heights outside
     *  the chunk are dropped. */
    private static void writeColumn(ChunkAccess chunk, int blockX, int blockZ, BlockState[] column) {
        // E.g. a 128-entry column in a chunk spanning -64 to 319 writes y 0 to 127; a chunk whose
        // top is lower than the column cuts off the rest.
        int top = Math.min(column.length - 1, chunk.getMaxY());
        // Starts at 0 even when the chunk reaches lower, because the column index and y are the
        // same number.
        for (int y = Math.max(0, chunk.getMinY()); y <= top; y++) {
            if (!column[y].isAir()) chunk.setBlockState(new BlockPos(blockX, y, blockZ), column[y]);
        }
    }

    /**
     * Root height and variation for the 10x10 quarter-chunk cells around the chunk (index
     * x + z * 10, cell 2 of each axis is the chunk's first), from the world's biomes. Without a
     * source or sampler every cell gets the default height.
     */
    public static Beta18Heights.Height[] beta18Biomes(BiomeSource source, Climate.Sampler sampler,
            int chunkX, int chunkZ, boolean modernHeights) {
        Beta18Heights.Height[] out = new Beta18Heights.Height[100];
        for (int x = 0; x < 10; x++) {
            for (int z = 0; z < 10; z++) {
                // Cells run from two before the chunk's first quarter cell to four after its last.
                // For chunkX 3 that is qx 10 to 19, with 12 to 15 inside the chunk.
                String path = biomePath(source, sampler, chunkX * 4 + x - 2, chunkZ * 4 + z - 2);
                out[x + z * 10] = Beta18Heights.of(path, modernHeights);
            }
        }
        return out;
    }

    /** The biome path at quarter-block cell (qx, qz), sampled at y 64; null when unknown. */
    static String biomePath(BiomeSource source, Climate.Sampler sampler, int qx, int qz) {
        if (source == null || sampler == null) return null;
        // The y argument is in quarter units like qx and qz, so 16 is block 64; a biome holder
        // with no key gives null, which Beta18Surface dresses as grass and dirt.
        return source.getNoiseBiome(qx, 16, qz, sampler).unwrapKey()
                .map(k -> k.identifier().getPath()).orElse(null);
    }
}
