// Stand-in for the host's net.minecraft.world.level.storage.loot.LootParams: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.storage.loot;

import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

/** What a loot roll is made in: its level and optional parameters. */
public class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> parameters;

    public LootParams(ServerLevel level, Map<ContextKey<?>, Object> parameters) {
        this.level = level;
        this.parameters = parameters;
    }

    public ServerLevel getLevel() {
        return level;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(ContextKey<T> key) {
        return (T) parameters.get(key);
    }
}
