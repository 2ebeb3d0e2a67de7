// Stand-in for Mojang Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: only what this mod calls (see README, "stubs/").
package com.mojang.brigadier.exceptions;

/** A typed command that cannot be parsed or run. */
public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's constructor takes an exception type and a message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
