package com.belradex.tgtne.client.era;

import com.belradex.tgtne.world.EraBlockOverrides;
import com.belradex.tgtne.world.EraChunkData;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Client-side mirror of per-chunk era data: which era each loaded chunk was
 * created in, plus the block-era overrides broadcast by the server.
 */
public final class ClientChunkEraTracker {

    /** Chunk long → birth-era id, for every loaded chunk seen client-side */
    private static final Long2ObjectMap<String> KNOWN = new Long2ObjectOpenHashMap<>();
    /** Chunk long → override map (block key → era-id) */
    private static final Long2ObjectMap<Map<String, String>> OVERRIDES = new Long2ObjectOpenHashMap<>();

    /**
     * Counts client ticks until the next scan. Both counters are only touched from clientTick.
     */
    private static int tickCounter = 0;
    /**
     * Counts scans until the next stats log.
     */
    private static int scanCounter = 0;

    private ClientChunkEraTracker() {}

    /**
     * The era a block displays: its override if one is known, otherwise its
     * chunk's birth era. Empty if neither is known.
     */
    public static String eraIdAt(BlockPos pos) {
        // Block to chunk coordinates is x >> 4, e.g. x = -1 gives chunk -1 and x = 33 gives chunk
        // 2.
        long chunkKey = ChunkPos.pack(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
        // An override beats the chunk's birth era, and an empty override string counts as none.
        // Only one lock is held at a time.
        synchronized (OVERRIDES) {
            Map<String, String> overrides = OVERRIDES.get(chunkKey);
            if (overrides != null && !overrides.isEmpty()) {
                String o = overrides.get(EraBlockOverrides.key(pos));
                if (o != null && !o.isEmpty()) return o;
            }
        }
        final String eraId;
        synchronized (KNOWN) {
            eraId = KNOWN.get(chunkKey);
        }
        // Returns "" rather than null so callers can test isEmpty().
        return eraId == null ? "" : eraId;
    }

    /** Replace the local override map for a chunk (server broadcast). */
    public static void applyOverrides(int chunkX, int chunkZ, Map<String, String> overrides) {
        long chunkKey = ChunkPos.pack(chunkX, chunkZ);
        synchronized (OVERRIDES) {
            // Null or empty input removes the chunk, so OVERRIDES never stores an empty map.
            // Non-empty input is copied, so later changes to the payload map do not leak in.
            if (overrides == null || overrides.isEmpty()) OVERRIDES.remove(chunkKey);
            else OVERRIDES.put(chunkKey, new HashMap<>(overrides));
        }
        // Re-mesh just this chunk's columns
        Minecraft mc = Minecraft.getInstance();
        // The maps are still updated without a level; only the re-mesh is skipped.
        if (mc.level == null || mc.levelRenderer == null) return;
        int minY = mc.level.getMinSectionY();
        int maxY = mc.level.getMaxSectionY();
        // Marks every section from the lowest to the highest, i.e. the whole column.
        mc.levelRenderer.setSectionRangeDirty(chunkX, minY, chunkZ, chunkX, maxY, chunkZ);
    }

    /** Drop every known birth era and override. */
    public static void clear() {
        synchronized (KNOWN) { KNOWN.clear(); }
        synchronized (OVERRIDES) { OVERRIDES.clear(); }
    }

    public static void clientTick(Minecraft mc) {
        if (mc.level == null || mc.player == null) {
            // Leaving a world drops cached eras so they are not reused in the next one.
            if (!KNOWN.isEmpty() || !OVERRIDES.isEmpty()) clear();
            ClientEntityEraStore.clear();
            return;
        }
        // 10 ticks at 20 ticks per second gives 2 scans per second.
        if (++tickCounter >= 10) {  // 2x/sec
            tickCounter = 0;
            scan(mc, mc.level);
        }
    }

    private static void scan(Minecraft mc, ClientLevel level) {
        // Scans a (2r+1)² square of chunks, at least 5×5. Render distance 12 gives 25×25 = 625
        // lookups per scan.
        int radius = Math.max(2, mc.options.getEffectiveRenderDistance());
        int px = SectionPos.blockToSectionCoord(mc.player.getBlockX());
        int pz = SectionPos.blockToSectionCoord(mc.player.getBlockZ());
        int scanned = 0;
        int stamped = 0;

        for (int cx = px - radius; cx <= px + radius; cx++) {
            for (int cz = pz - radius; cz <= pz + radius; cz++) {
                // false means only already-loaded chunks are returned; it never loads or generates
                // one, and yields null for unloaded ones.
                LevelChunk chunk = level.getChunkSource().getChunk(cx, cz, false);
                if (chunk == null) continue;
                scanned++;
                long chunkKey = ChunkPos.pack(cx, cz);
                String era = EraChunkData.getBirthEraId(chunk);
                // Chunks without a birth era are not recorded, so eraIdAt returns "" for them.
                if (era.isEmpty()) continue;
                stamped++;
                String prev;
                // put returns the previous era, so a chunk is re-meshed only when it is new or its
                // era changed. A steady state re-meshes nothing.
                synchronized (KNOWN) { prev = KNOWN.put(chunkKey, era); }
                if (!era.equals(prev)) {
                    // New chunk or changed birth era: re-mesh the chunk's columns
                    mc.levelRenderer.setSectionRangeDirty(cx, level.getMinSectionY(), cz, cx,
                            level.getMaxSectionY(), cz);
                }
            }
        }

        // Every 20 scans (~10s): report sync progress + how much override data
        // this client knows
        if (++scanCounter % 20 == 0) {
            int overridden = 0;
            int overrides = 0;
            synchronized (OVERRIDES) {
                overridden = OVERRIDES.size();
                for (Map<String, String> m : OVERRIDES.values()) overrides += m.size();
            }
            // stamped and scanned cover only the latest scan, while the override counts cover
            // everything held.
            com.belradex.tgtne.TheGameThatNeverEnds.LOGGER.info(
                    "[TGTNE] Chunk era sync: {}/{} loaded client chunks have a birth era (current era {}); client sees {} block overrides in {} chunks",
                    stamped, scanned, ClientEraState.getCurrent().id(),
                    overrides, overridden);
            EraQuadRemapper.logStats();
            EraEntityTextures.logStats();
        }
    }
}
