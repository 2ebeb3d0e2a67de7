/*
 * Turns one block x/z into a bottom-up array of block states for an era, which baseHeight then
 * scans for the top surface. The column method chooses a path by terrain profile: flat columns
 * come straight from EraTerrain.flatState, and classic/indev columns are read from a whole-level
 * byte array. Other profiles generate a chunk's raw bytes through chunkBlocks, keep them in a
 * shared cache, and decode one column with blockIndex. Cache reads and writes lock the map, but
 * generation runs outside the lock, so two threads may generate the same chunk and the later put
 * wins.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;

/** Per-era terrain columns, backed by an LRU cache of generated chunk blocks. */
public final class EraColumns {

    /**
     * The era's manifest id and the seed are part of the key, so different worlds and eras never
     * share cached chunks.
     */
    private record Key(String era, long seed, int chunkX, int chunkZ) {}

    private static final int CACHE_SIZE = 96;
    /**
     * With access order on, each get moves its entry to the end, so the entry removed is the least
     * recently used; removal starts when a 97th entry is added.
     */
    private static final Map<Key, byte[]> CACHE = new LinkedHashMap<>(128, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<Key, byte[]> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    private EraColumns() {}

    /** Drop every cached chunk. */
    public static void invalidate() { synchronized (CACHE) { CACHE.clear(); } }

    /** The era's column as one block state per world y (index 0 = y 0), or null when the era's chunk
     *  blocks are unavailable. */
    public static BlockState[] column(
            MinecraftEra era, long seed, int blockX, int blockZ, BiomeSource source, Climate.Sampler sampler) {
        EraTerrain.Profile profile = EraTerrain.profileOf(era);
        int ceiling = EraTerrain.ceiling(profile, era);
        if (profile == EraTerrain.Profile.FLAT) {
            // At least one entry, so a ceiling of 0 still gives a one-block column.
            BlockState[] out = new BlockState[Math.max(ceiling, 1)];
            for (int y = 0; y < out.length; y++) out[y] = EraTerrain.flatState(y);
            return out;
        }

        if (profile == EraTerrain.Profile.CLASSIC || profile == EraTerrain.Profile.INDEV) {
            byte[] level = ClassicLevelCache.get(era.versionManifestId(), seed);
            // Classic levels are capped at 64 rows, and x and z wrap modulo 256, so blockX 300
            // reads x 44; bytes are laid out as (y*256+z)*256+x.
            int depth = Math.min(64, ceiling);
            int x = blockX & 0xFF, z = blockZ & 0xFF;
            BlockState[] out = new BlockState[Math.max(depth, 1)];
            // This fill only matters when depth is 0 or less, leaving the single entry as the
            // state for byte 0.
            Arrays.fill(out, EraTerrain.stateFor(profile, (byte) 0));
            for (int y = 0; y < depth; y++) {
                out[y] = EraTerrain.stateFor(profile, level[(y * 256 + z) * 256 + x]);
            }
            return out;
        }

        // Arithmetic shifts floor negative coordinates, so blockX -1 lands in chunk -1 at local x
        // 15.
        byte[] blocks = chunkBlocks(era, profile, seed, blockX >> 4, blockZ >> 4, source, sampler);
        if (blocks == null) return null;
        // The column is cut to the shorter of the era ceiling and the generator's height; profiles
        // without a height give an empty array.
        int height = Math.min(ceiling, columnHeight(profile));
        int lx = blockX & 15, lz = blockZ & 15;
        BlockState[] out = new BlockState[height];
        for (int y = 0; y < height; y++) {
            out[y] = EraTerrain.stateFor(profile, blocks[blockIndex(profile, lx, y, lz)]);
        }
        return out;
    }

    /** One above the topmost block of the column that {@code isOpaque} accepts, scanning top-down.
     *  0 when the column is unknown or has no such block. */
    public static int baseHeight(MinecraftEra era, long seed, int blockX, int blockZ, BiomeSource source,
            Climate.Sampler sampler, Predicate<BlockState> isOpaque) {
        BlockState[] column = column(era, seed, blockX, blockZ, source, sampler);
        if (column == null) return 0;
        // An empty column or one with no accepted block falls through and returns 0.
        for (int y = column.length - 1; y >= 0; y--) {
            if (isOpaque.test(column[y])) return y + 1;
        }
        return 0;
    }

    private static int columnHeight(EraTerrain.Profile profile) {
        return switch (profile) {
            case CLASSIC, INDEV -> 64;
            case INFDEV -> InfdevLevelGen.CHUNK_HEIGHT;
            case ALPHA, BETA -> AlphaBetaLevelGen.CHUNK_HEIGHT;
            case BETA18 -> Beta18LevelGen.HEIGHT;
            default -> 0;
        };
    }

    private static int blockIndex(EraTerrain.Profile profile, int lx, int y, int lz) {
        return switch (profile) {
            // Infdev packs x above bit 11, z in bits 7 to 10 and y in the low 7 bits: for lx 1, lz
            // 2, y 5 this gives 2048+256+5 = 2309.
            case INFDEV -> (lx << 11) | (lz << 7) | y;
            // Alpha/beta store each x/z column contiguously, x-major, with y varying fastest.
            case ALPHA, BETA -> (lx * 16 + lz) * AlphaBetaLevelGen.CHUNK_HEIGHT + y;
            case BETA18 -> Beta18LevelGen.index(lx, y, lz);
            default -> 0;
        };
    }

    private static byte[] chunkBlocks(MinecraftEra era, EraTerrain.Profile profile, long seed,
            int chunkX, int chunkZ, BiomeSource source, Climate.Sampler sampler) {
        // Classic and indev never use this cache; column reads them from the level cache.
        if (profile == EraTerrain.Profile.CLASSIC || profile == EraTerrain.Profile.INDEV) return null;
        Key key = new Key(era.versionManifestId(), seed, chunkX, chunkZ);
        synchronized (CACHE) {
            byte[] hit = CACHE.get(key);
            if (hit != null) return hit;
        }
        byte[] blocks = switch (profile) {
            case INFDEV -> InfdevLevelCache.get(seed).generateChunk(chunkX, chunkZ);
            case ALPHA, BETA -> AlphaBetaLevelCache.get(era, seed).generateChunk(chunkX, chunkZ);
            case BETA18 -> Beta18LevelCache.get(seed)
                    .generateChunk(chunkX, chunkZ,
                            EraTerrain.beta18Biomes(source, sampler, chunkX, chunkZ,
                                    Beta18Heights.usesModernHeights(era)));
            default -> null;
        };
        // A failed generation is not cached, so the next call tries again.
        if (blocks == null) return null;
        synchronized (CACHE) {
            CACHE.put(key, blocks);
        }
        return blocks;
    }
}
