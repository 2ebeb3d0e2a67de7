// Stand-in for the host's net.minecraft.world.level.WorldGenLevel: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** The world as seen by chunk generation. */
public interface WorldGenLevel extends LevelAccessor {
    long getSeed();

    ServerLevel getLevel();
}
