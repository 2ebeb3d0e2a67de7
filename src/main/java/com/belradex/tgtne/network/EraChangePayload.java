/*
 * Payload carrying an era id string and two long tick values, eraTicksElapsed and eraCycleTicks.
 * The codec writes the string followed by both longs in that order.
 */
package com.belradex.tgtne.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record EraChangePayload(String eraId, long eraTicksElapsed, long eraCycleTicks) implements CustomPacketPayload {

    public static final Type<EraChangePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("the-game-that-never-ends", "era_change"));

    public static final StreamCodec<FriendlyByteBuf, EraChangePayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUtf(p.eraId());
                buf.writeLong(p.eraTicksElapsed());
                buf.writeLong(p.eraCycleTicks());
            },
            buf -> new EraChangePayload(buf.readUtf(), buf.readLong(), buf.readLong()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
