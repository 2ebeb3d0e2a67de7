// Stand-in for the host's net.minecraft.client.multiplayer.ClientPacketListener: only what this mod calls (see README, "stubs/").
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ServerboundSelectTradePacket;

/** The client's connection to the server; the stand-in client has none (see Minecraft#getConnection). */
public class ClientPacketListener {
    /**
     * Drops the packet; the game's listener sends it to the server.
     */
    public void send(ServerboundSelectTradePacket packet) {
    }
}
