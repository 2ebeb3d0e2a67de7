// Stand-in for Mojang Brigadier's com.mojang.brigadier.CommandDispatcher: only what this mod calls (see README, "stubs/").
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Holds the registered command tree of sources of type {@code S}. */
public class CommandDispatcher<S> {

    /** Parses and runs {@code input} for {@code source}; the tree has no commands yet, so none is known. */
    public int execute(String input, S source) throws CommandSyntaxException {
        throw new CommandSyntaxException("Unknown command: " + input);
    }
}
