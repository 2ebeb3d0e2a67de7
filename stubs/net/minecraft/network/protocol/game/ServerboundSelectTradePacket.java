// Stand-in for the host's net.minecraft.network.protocol.game.ServerboundSelectTradePacket: only what this mod calls (see README, "stubs/").
package net.minecraft.network.protocol.game;

/** The client's choice of trade offer (by index); the stand-in server does not act on it. */
public record ServerboundSelectTradePacket(int item) {
}
