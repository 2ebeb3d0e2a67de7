// Stand-in for Mojang Brigadier's com.mojang.brigadier.context.CommandContext: only what this mod calls (see README, "stubs/").
package com.mojang.brigadier.context;

/** A parsed command as its node runs it: who typed it. */
public class CommandContext<S> {
    private final S source;

    /**
     * Carries only the source, unlike Brigadier's context, which also holds arguments.
     */
    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
