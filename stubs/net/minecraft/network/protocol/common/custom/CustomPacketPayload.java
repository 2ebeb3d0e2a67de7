// Stand-in for the host's net.minecraft.network.protocol.common.custom.CustomPacketPayload: only what this mod calls (see README, "stubs/").
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A mod's network message; its {@link Type} names the channel. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
