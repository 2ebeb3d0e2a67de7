/*
 * Sends a map from entity id to era string as a custom payload. The codec writes a varint count
 * followed by pairs of varint id and UTF era, and the decoder rebuilds a HashMap by reading those
 * pairs in the same order.
 */
package com.belradex.tgtne.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Eras by entity id; per-block eras go in {@link BlockErasPayload}.
 */
public record EntityErasPayload(Map<Integer, String> eras) implements CustomPacketPayload {

    public static final Type<EntityErasPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("the-game-that-never-ends", "entity_eras"));

    public static final StreamCodec<FriendlyByteBuf, EntityErasPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.eras().size());
                p.eras().forEach((id, era) -> {
                    // Ids are written as varints, so small non-negative ids take fewer bytes while
                    // a negative id takes five.
                    buf.writeVarInt(id.intValue());
                    buf.writeUtf(era);
                });
            },
            buf -> {
                int size = buf.readVarInt();
                Map<Integer, String> eras = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    int id = buf.readVarInt();
                    // A duplicate id in the stream overwrites the earlier entry.
                    eras.put(id, buf.readUtf());
                }
                return new EntityErasPayload(eras);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
