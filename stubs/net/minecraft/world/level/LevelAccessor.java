// Stand-in for the host's net.minecraft.world.level.LevelAccessor: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;

public interface LevelAccessor extends LevelReader, LevelWriter {
    Difficulty getDifficulty();

    /** The server, or null on a client. */
    MinecraftServer getServer();
}
