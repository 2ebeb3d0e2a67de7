package com.belradex.tgtne.world;

import com.mojang.serialization.Codec;
import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.network.BlockErasPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Chunk-attached {@code block-pos → era id} overrides.
 *
 * <p>The attachment is registered when this class is initialized. This class is the
 * use API — querying, setting, and broadcasting the attachment.
 */
public final class EraBlockOverrides {

    /** Persistent (saved with the chunk) + synced (broadcast to clients). */
    public static final AttachmentType<Map<String, String>> BLOCK_ERAS = AttachmentRegistry.<Map<String, String>>builder()
            .initializer(HashMap::new)
            .persistent(Codec.unboundedMap(Codec.STRING, Codec.STRING))
            .syncWith(
                    ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.STRING_UTF8),
                    AttachmentSyncPredicate.all())
            .buildAndRegister(TheGameThatNeverEnds.id("block_eras"));

    private EraBlockOverrides() { }

    /**
     * Touch that forces class-loading, and with it the attachment registration;
     * fails if the attachment is missing.
     */
    public static void register() {
        // Reading the field runs the static initializer, which builds and registers the
        // attachment.
        if (BLOCK_ERAS == null) {
            throw new IllegalStateException("block_eras attachment failed to register");
        }
    }

    /**
     * Push the chunk's block-era map to every player in the level if it's non-empty.
     */
    public static void broadcastIfPresent(ServerLevel level, ChunkAccess chunk) {
        if (level == null || chunk == null) return;
        // No payload is sent for an empty map.
        if (getAll(chunk).isEmpty()) return;
        broadcast(level, chunk);
    }

    // Per-dimension set of chunk keys (ChunkPos.pack) that carried a non-empty
    // block-era map when broadcast; re-sent by {@link #broadcastAll(ServerLevel)}.
    private static final Map<String, Set<Long>> TRACKED = new ConcurrentHashMap<>();

    private static String levelKey(ServerLevel level) {
        // TRACKED holds one chunk set per dimension, keyed by the dimension id string.
        return level.dimension().identifier().toString();
    }

    /**
     * Re-broadcast every tracked, loaded, non-empty era-overridden chunk to the level's
     * players. Chunks whose map has become empty are dropped from tracking. Skipped when
     * no players are present.
     */
    public static void broadcastAll(ServerLevel level) {
        // Without players, stale entries are not pruned either.
        if (level == null || level.players().isEmpty()) return;
        Set<Long> keys = TRACKED.get(levelKey(level));
        if (keys == null || keys.isEmpty()) return;
        // The loop runs over a copy, because entries are removed from keys inside it.
        for (Long packed : new ArrayList<>(keys)) {
            int cx = ChunkPos.getX(packed);
            int cz = ChunkPos.getZ(packed);
            // getChunkNow does not load chunks. Unloaded entries are skipped but stay tracked.
            LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
            if (chunk == null) continue;
            if (getAll(chunk).isEmpty()) {
                keys.remove(packed);
                continue;
            }
            broadcast(level, chunk);
        }
    }

    /**
     * Push the chunk's block-era map to a single player, if it's non-empty.
     */
    public static void sendTo(ServerPlayer player, ChunkAccess chunk) {
        if (player == null || chunk == null) return;
        Map<String, String> map = getAll(chunk);
        if (map.isEmpty()) return;
        ServerPlayNetworking.send(player,
                new BlockErasPayload(chunk.getPos().x(), chunk.getPos().z(), new HashMap<>(map)));
    }

    /**
     * Push the chunk's block-era map to every player in the level. Use this after
     * {@link #set} when the client should see the change without waiting for a chunk
     * re-send.
     *
     * <p>Also registers a non-empty chunk in the tracked set. Chunks that later get
     * cleared are dropped by {@link #broadcastAll(ServerLevel)} when it notices the map
     * is empty.
     */
    public static void broadcast(ServerLevel level, ChunkAccess chunk) {
        if (level == null || chunk == null) return;
        if (!getAll(chunk).isEmpty()) {
            // The packed key is decoded later by ChunkPos.getX/getZ in broadcastAll.
            TRACKED.computeIfAbsent(levelKey(level), k -> ConcurrentHashMap.newKeySet())
                    .add(chunk.getPos().pack());
        }
        // This sends even an empty map, so clients learn that a chunk's overrides were cleared.
        broadcastNow(level, chunk);
    }

    private static void broadcastNow(ServerLevel level, ChunkAccess chunk) {
        if (level == null || chunk == null) return;
        BlockErasPayload payload = new BlockErasPayload(
                chunk.getPos().x(), chunk.getPos().z(), new HashMap<>(getAll(chunk)));
        for (ServerPlayer p : level.players()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    /** Return the full block-era map stored on {@code chunk}. Never null. */
    public static Map<String, String> getAll(ChunkAccess chunk) {
        if (chunk == null) return Map.of();
        // The Map.of() fallback is immutable, so callers must not modify the result.
        return chunk.getAttachedOrElse(BLOCK_ERAS, Map.of());
    }

    /** Per-chunk key for a block position: local x, y and local z joined by colons. */
    public static String key(BlockPos pos) {
        // The & 15 keeps negative coordinates local: (-1, 64, 17) becomes "15:64:1". Y stays
        // absolute.
        return (pos.getX() & 15) + ":" + pos.getY() + ":" + (pos.getZ() & 15);
    }

    /**
     * Stamp {@code pos} as belonging to era {@code eraId}. Overrides any previous
     * entry for the same position.
     */
    public static void set(ChunkAccess chunk, BlockPos pos, String eraId) {
        // An empty era id is ignored, because get() uses "" to mean no override.
        if (chunk == null || eraId == null || eraId.isEmpty()) return;
        Map<String, String> map = chunk.getAttachedOrElse(BLOCK_ERAS, Map.of());
        // The attached map is never modified in place. The read may be the immutable fallback, so
        // a fresh map replaces it.
        Map<String, String> copy = new HashMap<>(map);
        copy.put(key(pos), eraId);
        chunk.setAttached(BLOCK_ERAS, copy);
        // Mark the chunk dirty so the attachment is saved.
        chunk.markUnsaved();
    }

    /** Remove the override at {@code pos}, if any. */
    public static void clear(ChunkAccess chunk, BlockPos pos) {
        if (chunk == null) return;
        Map<String, String> map = chunk.getAttachedOrElse(BLOCK_ERAS, Map.of());
        // Nothing is written or marked unsaved when there is nothing to remove.
        if (map.isEmpty() || !map.containsKey(key(pos))) return;
        Map<String, String> copy = new HashMap<>(map);
        copy.remove(key(pos));
        chunk.setAttached(BLOCK_ERAS, copy);
        chunk.markUnsaved();
    }

    /** Fetch the era attached to {@code pos} in {@code chunk}, or empty string if none. */
    public static String get(ChunkAccess chunk, BlockPos pos) {
        if (chunk == null) return "";
        Map<String, String> map = chunk.getAttachedOrElse(BLOCK_ERAS, Map.of());
        if (map.isEmpty()) return "";
        String era = map.get(key(pos));
        return era == null ? "" : era;
    }
}
