// Stand-in for the host's net.minecraft.server.network.ServerGamePacketListenerImpl: only what this mod calls (see README, "stubs/").
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** A joined player's connection. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}
