// Stand-in for the host's net.minecraft.server.packs.repository.PackCompatibility: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs.repository;

/** Whether a pack's format fits the game. */
public enum PackCompatibility {
    /**
     * The game also has TOO_OLD and TOO_NEW.
     */
    COMPATIBLE
}
