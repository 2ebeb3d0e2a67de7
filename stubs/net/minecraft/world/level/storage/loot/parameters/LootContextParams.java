// Stand-in for the host's net.minecraft.world.level.storage.loot.parameters.LootContextParams: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.level.block.state.BlockState;

public final class LootContextParams {
    public static final ContextKey<BlockState> BLOCK_STATE = new ContextKey<>(Identifier.withDefaultNamespace("block_state"));

    private LootContextParams() {}
}
