// Stand-in for Mojang Brigadier's com.mojang.brigadier.tree.LiteralCommandNode: only what this mod calls (see README, "stubs/").
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.function.Predicate;

/** A command tree node matched by one fixed word; its command is null when it runs nothing. */
public class LiteralCommandNode<S> {
    private final String literal;
    private final Predicate<S> requirement;
    private final Command<S> command;

    /**
     * Holds no children, unlike Brigadier's node, which also takes redirect and fork settings.
     */
    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) {
        this.literal = literal;
        this.requirement = requirement;
        this.command = command;
    }

    public String getLiteral() {
        return literal;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Command<S> getCommand() {
        return command;
    }
}
