// Stand-in for the host's net.minecraft.client.multiplayer.ClientLevel: only what this mod calls (see README, "stubs/").
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
