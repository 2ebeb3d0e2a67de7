/*
 * Empty payload whose only content is its type id on the skip_days channel; receiving it is the
 * whole message.
 */
package com.belradex.tgtne.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SkipDaysPayload() implements CustomPacketPayload {

    public static final Type<SkipDaysPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("the-game-that-never-ends", "skip_days"));

    /**
     * There are no fields, so encoding writes no bytes and decoding simply returns a new instance.
     */
    public static final StreamCodec<FriendlyByteBuf, SkipDaysPayload> CODEC = StreamCodec.of(
            (buf, p) -> {},
            buf -> new SkipDaysPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
