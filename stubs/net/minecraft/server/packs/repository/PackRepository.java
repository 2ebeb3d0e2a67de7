// Stand-in for the host's net.minecraft.server.packs.repository.PackRepository: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs.repository;

/**
 * An empty class here, with none of the game's members.
 */
public class PackRepository {
}
