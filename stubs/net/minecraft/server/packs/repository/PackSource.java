// Stand-in for the host's net.minecraft.server.packs.repository.PackSource: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs.repository;

/** Where a pack comes from. */
public enum PackSource {
    /**
     * The game has other sources too, such as DEFAULT, WORLD and SERVER.
     */
    BUILT_IN
}
