// Stand-in for Mojang Brigadier's com.mojang.brigadier.CommandDispatcher: only what this mod calls (see README, "stubs/").
package com.mojang.brigadier;

/** Holds the registered command tree of sources of type {@code S}. */
public class CommandDispatcher<S> {
}
