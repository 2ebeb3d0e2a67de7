// Stand-in for the host's net.minecraft.server.network.PlayerChunkSender: only what this mod calls (see README, "stubs/").
package net.minecraft.server.network;

/**
 * An empty class here, with none of the game's members.
 */
public class PlayerChunkSender {
}
