// Stand-in for the host's net.minecraft.world.level.storage.loot.LootParams: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

/** What a loot roll is made in: here only its level. */
public class LootParams {
    private final ServerLevel level;

    public LootParams(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }
}
