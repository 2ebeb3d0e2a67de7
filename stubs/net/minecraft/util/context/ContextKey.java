// Stand-in for the host's net.minecraft.util.context.ContextKey: only what this mod calls (see README, "stubs/").
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

/** A typed key of a loot context's parameters. */
public record ContextKey<T>(Identifier name) {
}
