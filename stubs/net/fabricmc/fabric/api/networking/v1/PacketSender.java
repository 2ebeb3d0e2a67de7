// Stand-in for the host's net.fabricmc.fabric.api.networking.v1.PacketSender: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Sends payloads to the one peer it belongs to. */
@FunctionalInterface
public interface PacketSender {
    void sendPacket(CustomPacketPayload payload);
}
