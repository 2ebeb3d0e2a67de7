// Stand-in for the host's net.minecraft.world.InteractionResult: only what this mod calls (see README, "stubs/").
package net.minecraft.world;

/** Outcome of using an item or block; only the value this mod returns. */
public enum InteractionResult {
    FAIL
}
