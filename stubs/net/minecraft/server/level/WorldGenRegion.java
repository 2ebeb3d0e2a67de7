// Stand-in for the host's net.minecraft.server.level.WorldGenRegion: only what this mod calls (see README, "stubs/").
package net.minecraft.server.level;

/**
 * An empty class here, with none of the game's members.
 */
public class WorldGenRegion {
}
