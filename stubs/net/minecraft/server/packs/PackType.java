// Stand-in for the host's net.minecraft.server.packs.PackType: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs;

/** Which side a pack's files are for: client assets. */
public enum PackType {
    /**
     * The game also has SERVER_DATA, for data packs.
     */
    CLIENT_RESOURCES
}
