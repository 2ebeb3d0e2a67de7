package com.belradex.tgtne.world;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.MinecraftEra;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Legacy (pre-jigsaw) villages for the eras from b1.8.1 up to, but not including, 1.14.4. Each
 * 32-chunk grid cell has one candidate start chunk; a village builds there when the biome and the
 * ground height allow it.
 */
public final class EraVillages {

    /** First version with legacy villages. */
    public static final String VILLAGES_FROM = "b1.8.1";
    /** From this version on, jigsaw villages replace the legacy ones. */
    public static final String JIGSAW_VILLAGES_FROM = "1.14.4";
    /** Desert villages arrive in 1.3.2. */
    public static final String DESERT_VILLAGES_FROM = "1.3.2";
    /** Savanna/taiga villages arrive in 1.10.2. */
    public static final String WOOD_VARIANT_VILLAGES_FROM = "1.10.2";

    /**
     * Grid cell size in chunks. Cell coordinates are chunk coordinates divided by this, rounded
     * down.
     */
    private static final int DISTANCE = 32;
    /**
     * The start is drawn from the first DISTANCE - MIN_DISTANCE = 24 chunks of each axis, so
     * starts in adjacent cells are at least 9 chunks apart.
     */
    private static final int MIN_DISTANCE = 8;
    /**
     * Mixed into the per-cell seed; changing it moves every village.
     */
    private static final int SALT = 10_387_312;
    public static final int VILLAGE_RADIUS = 112;

    private EraVillages() {
    }

    /** True when a legacy village may generate in {@code era}; false for the eras that use jigsaw
     *  villages instead. */
    public static boolean legacyVillageEra(MinecraftEra era) {
        // A null era never gets legacy villages.
        if (era == null) {
            return false;
        }
        int index = EraTimeline.indexOf(era);
        return EraTimeline.availableAtIndex(VILLAGES_FROM, index)
                && !EraTimeline.availableAtIndex(JIGSAW_VILLAGES_FROM, index);
    }

    /** Builds the parts of any nearby village that fall inside {@code chunk}. */
    public static void maybeGenerate(WorldGenLevel level, ChunkAccess chunk, MinecraftEra era, long seed) {
        // Only the overworld gets legacy villages, whatever the era.
        if (!legacyVillageEra(era)
                || !level.getLevel().dimension().equals(Level.OVERWORLD)) {
            return;
        }

        int chunkX = chunk.getPos().x();
        int chunkZ = chunk.getPos().z();
        // Cells use floor division, so chunks -1 to -32 fall in cell -1, not cell 0.
        int cellX = cellOf(chunkX);
        int cellZ = cellOf(chunkZ);

        // Villages of neighbouring cells may reach into this chunk, so scan the 3x3 neighbourhood.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int[] start = startChunkForCell(seed, cellX + dx, cellZ + dz);
                // Block centre of the start chunk: start chunk 3 gives block 56.
                int centerX = start[0] * 16 + 8;
                int centerZ = start[1] * 16 + 8;
                // A village builds here only when its centre is within 128 blocks (8 chunks) of
                // this chunk's centre on both axes. Since 8 chunks is less than a cell, only
                // adjacent cells can reach in.
                if (Math.abs(centerX - (chunkX * 16 + 8)) <= 16 * 8
                        && Math.abs(centerZ - (chunkZ * 16 + 8)) <= 16 * 8) {
                    buildInto(level, chunk, era, seed, start[0], start[1], centerX, centerZ);
                }
            }
        }
    }

    private static void buildInto(WorldGenLevel level, ChunkAccess chunk, MinecraftEra era,
            long seed, int startChunkX, int startChunkZ, int centerX, int centerZ) {
        // One shared source + sampler for every biome and ground sample of this build.
        BiomeSource source = EraTerrain.biomeSourceContext();
        Climate.Sampler sampler = EraTerrain.climateSamplerContext();
        // Filled by acceptStart and used only for the log line.
        String[] reason = new String[1];
        int type = acceptStart(era, seed, source, sampler, centerX, centerZ, reason);
        if (type < 0) {
            return;
        }
        int ground = groundAt(era, seed, source, sampler, centerX, centerZ);
        boolean isStartChunk = chunk.getPos().x() == startChunkX && chunk.getPos().z() == startChunkZ;

        // Writes are clipped to this chunk's columns and skip the level's lowest layer, so each
        // chunk builds only its own slice.
        BoundingBox writable = new BoundingBox(
                chunk.getPos().getMinBlockX(), level.getMinY() + 1, chunk.getPos().getMinBlockZ(),
                chunk.getPos().getMaxBlockX(), level.getMaxY(), chunk.getPos().getMaxBlockZ());

        // Seeded from the world seed and the start chunk, so the same village builds identically
        // in every chunk it touches.
        RandomSource random = RandomSource.create(seed ^ (startChunkX * 341_873_128_712L) ^ (startChunkZ * 132_897_987_541L));

        // The village origin is 2 blocks into the start chunk on x and z.
        LegacyVillageGen.generate(level, random, startChunkX * 16 + 2, startChunkZ * 16 + 2,
                type, era, writable, isStartChunk, ground);

        // Logged once per village, from its start chunk only.
        if (isStartChunk) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Legacy village at {},{} type={} {} ground={} era={}",
                    centerX, centerZ, type, reason[0], ground, era.versionManifestId());
        }
    }

    private static int cellOf(int chunkCoord) {
        int v = chunkCoord;
        if (v < 0) {
            // Shifting negatives down by 31 before the truncating division gives floor division:
            // -1 becomes -32 / 32 = -1, and -33 becomes -64 / 32 = -2.
            v -= DISTANCE - 1;
        }
        return v / DISTANCE;
    }

    /** The village start chunk for a grid cell. */
    public static int[] startChunkForCell(long seed, int cellX, int cellZ) {
        // The (long) casts keep the cell products from overflowing int before the seed and salt
        // are added.
        Random random = new Random((long) cellX * 341_873_128_712L + (long) cellZ * 132_897_987_541L
                + seed + SALT);
        int x = cellX * DISTANCE;
        int z = cellZ * DISTANCE;
        int spread = DISTANCE - MIN_DISTANCE;
        // x is drawn before z; swapping the two draws moves every village.
        x += random.nextInt(spread);
        z += random.nextInt(spread);
        return new int[] {x, z};
    }

    /** The biome path at an x/z in this era: the legacy climate where it applies, otherwise the
     *  level's own biome. */
    public static String biomePathAt(WorldGenLevel level, MinecraftEra era, long seed, int blockX, int blockZ) {
        if (LegacyBiomes.appliesTo(era)) {
            return LegacyBiomes.biomeAt(seed, blockX, blockZ);
        }
        // Sampled at y 64.
        Holder<Biome> biome = level.getBiome(new BlockPos(blockX, 64, blockZ));
        // A biome without a key reads as plains, which can host a village.
        return biome.unwrapKey().map(k -> k.identifier().getPath()).orElse("plains");
    }

    /** The village style that would build in this biome and era, or -1 for none. */
    public static int villageTypeAt(String biomePath, MinecraftEra era) {
        return villageType(biomePath, era);
    }

    /** The sea level of this era's terrain profile. */
    public static int seaLevelFor(MinecraftEra era) {
        return EraTerrain.seaLevel(EraTerrain.profileOf(era));
    }

    /** The height of the topmost solid, non-liquid block of the era's terrain column. */
    public static int groundAt(MinecraftEra era, long seed, BiomeSource source,
            Climate.Sampler sampler, int blockX, int blockZ) {
        return EraColumns.baseHeight(era, seed, blockX, blockZ, source, sampler,
                s -> !s.isAir() && !s.liquid());
    }

    /** Checks a village start: returns the village style (>= 0), or -1 when the biome has no
     *  village in this era or the ground is at or below sea level. {@code reason}, when given,
     *  receives a short description of the outcome. */
    public static int acceptStart(MinecraftEra era, long seed, BiomeSource source,
            Climate.Sampler sampler, int centerX, int centerZ, String[] reason) {
        // Reads biomes through the given source and sampler rather than through a level.
        String biomePath = biomePathAt(era, seed, source, sampler, centerX, centerZ);
        int type = villageType(biomePath, era);
        if (type < 0) {
            if (reason != null) {
                reason[0] = "biome " + biomePath;
            }
            return -1;
        }
        int ground = groundAt(era, seed, source, sampler, centerX, centerZ);
        int sea = seaLevelFor(era);
        // Ground exactly at sea level is rejected too.
        if (ground <= sea) {
            if (reason != null) {
                reason[0] = "ground " + ground + " <= sea " + sea;
            }
            return -1;
        }
        if (reason != null) {
            reason[0] = biomePath + " y=" + ground;
        }
        return type;
    }

    /** Biome path at an x/z, from a shared source + sampler. */
    public static String biomePathAt(MinecraftEra era, long seed, BiomeSource source,
            Climate.Sampler sampler, int blockX, int blockZ) {
        if (LegacyBiomes.appliesTo(era)) {
            return LegacyBiomes.biomeAt(seed, blockX, blockZ);
        }
        // With no source or sampler, every point reads as plains.
        if (source == null || sampler == null) {
            return "plains";
        }
        // Noise biomes are indexed in 4-block cells. The arithmetic shift floors negatives (-1 >>
        // 2 is -1), and quart y 16 is block 64, matching the level-based overload.
        return source.getNoiseBiome(blockX >> 2, 16, blockZ >> 2, sampler)
                .unwrapKey().map(k -> k.identifier().getPath()).orElse("plains");
    }

    /** 0 plains-style, 1 desert, 2 savanna, 3 taiga; -1 where this era has no village. */
    private static int villageType(String biomePath, MinecraftEra era) {
        int index = EraTimeline.indexOf(era);
        return switch (biomePath) {
            // Plains villages have no version gate here; the era window is checked by
            // legacyVillageEra.
            case "plains", "sunflower_plains" -> 0;
            case "desert" -> EraTimeline.availableAtIndex(DESERT_VILLAGES_FROM, index) ? 1 : -1;
            case "savanna", "savanna_plateau", "windswept_savanna" ->
                    EraTimeline.availableAtIndex(WOOD_VARIANT_VILLAGES_FROM, index) ? 2 : -1;
            case "taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga" ->
                    EraTimeline.availableAtIndex(WOOD_VARIANT_VILLAGES_FROM, index) ? 3 : -1;
            default -> -1;
        };
    }

    /** True when the given chunk is the village start chunk of its grid cell. */
    public static boolean isVillageStart(long seed, int chunkX, int chunkZ) {
        // Repeats cellOf and startChunkForCell inline. Both must divide and draw the same way for
        // this to agree with maybeGenerate.
        int x = chunkX;
        int z = chunkZ;
        if (x < 0) {
            x -= DISTANCE - 1;
        }
        if (z < 0) {
            z -= DISTANCE - 1;
        }
        int cellX = x / DISTANCE;
        int cellZ = z / DISTANCE;
        Random random = new Random((long) cellX * 341_873_128_712L + (long) cellZ * 132_897_987_541L
                + seed + SALT);
        cellX *= DISTANCE;
        cellZ *= DISTANCE;
        int spread = DISTANCE - MIN_DISTANCE;
        cellX += random.nextInt(spread);
        cellZ += random.nextInt(spread);
        return chunkX == cellX && chunkZ == cellZ;
    }
}
