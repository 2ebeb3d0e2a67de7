// Stand-in for Mojang Brigadier's com.mojang.brigadier.Command: only what this mod calls (see README, "stubs/").
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** What a command node runs once its input is parsed; returns the command's result. */
@FunctionalInterface
public interface Command<S> {
    /**
     * Brigadier's Command also declares a SINGLE_SUCCESS constant.
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
