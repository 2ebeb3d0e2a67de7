/*
 * Carries a chunk coordinate pair and a string-to-string map of block era overrides as a custom
 * packet payload. The codec writes the two chunk ints, a varint entry count, and then each key and
 * era as UTF strings in the map's iteration order. It reads them back in the same sequence into a
 * HashMap. TYPE names the channel under the the-game-that-never-ends namespace.
 */
package com.belradex.tgtne.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Map of per-block era overrides in a chunk. Per-entity eras go in
 * {@link EntityErasPayload}.
 */
public record BlockErasPayload(int chunkX, int chunkZ, Map<String, String> overrides)
        implements CustomPacketPayload {

    public static final Type<BlockErasPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("the-game-that-never-ends", "block_eras"));

    /**
     * Encoder and decoder must stay field-for-field in step; one override, for example, is written
     * as int, int, varint 1, key, era.
     */
    public static final StreamCodec<FriendlyByteBuf, BlockErasPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeInt(p.chunkX());
                buf.writeInt(p.chunkZ());
                buf.writeVarInt(p.overrides().size());
                p.overrides().forEach((key, era) -> {
                    buf.writeUtf(key);
                    buf.writeUtf(era);
                });
            },
            buf -> {
                int cx = buf.readInt();
                int cz = buf.readInt();
                int size = buf.readVarInt();
                // The decoded map is a HashMap, so entry order is not kept, and a repeated key
                // keeps the last era read.
                Map<String, String> overrides = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    String key = buf.readUtf();
                    overrides.put(key, buf.readUtf());
                }
                return new BlockErasPayload(cx, cz, overrides);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
