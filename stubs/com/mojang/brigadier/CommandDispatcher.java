// Stand-in for Mojang Brigadier's com.mojang.brigadier.CommandDispatcher: only what this mod calls (see README, "stubs/").
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the registered command tree of sources of type {@code S}. The mod registers single-word
 * commands only, so the tree is the root's literal children.
 */
public class CommandDispatcher<S> {
    private final Map<String, LiteralCommandNode<S>> roots = new LinkedHashMap<>();

    /** Adds the built node under the root; a node of the same word is replaced. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        // Brigadier instead merges a node registered again under the same word into the existing
        // one, keeping its children.
        roots.put(node.getLiteral(), node);
        return node;
    }

    /**
     * Parses {@code input} (words split by single spaces) and runs the matched node's command for
     * {@code source}. A word no node matches, or a node the source may not use, is unknown; words
     * after a node without children are an incorrect argument.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Only the first word is matched; Brigadier parses further words against the node's
        // argument children.
        int space = input.indexOf(' ');
        String word = space < 0 ? input : input.substring(0, space);
        LiteralCommandNode<S> node = roots.get(word);
        if (node == null || !node.canUse(source) || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        if (space >= 0) {
            throw new CommandSyntaxException("Incorrect argument for command: " + input.substring(space + 1));
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
