// Stand-in for Mojang Brigadier's com.mojang.brigadier.builder.LiteralArgumentBuilder: only what this mod calls (see README, "stubs/").
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.function.Predicate;

/** Builds a node matched by one fixed word. */
public class LiteralArgumentBuilder<S> {
    private final String literal;
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    /** Only sources passing {@code requirement} can see and run the node. */
    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    /**
     * The node has no children; unlike Brigadier's builder, this stub has no then() to add any.
     */
    public LiteralCommandNode<S> build() {
        return new LiteralCommandNode<>(literal, requirement, command);
    }
}
