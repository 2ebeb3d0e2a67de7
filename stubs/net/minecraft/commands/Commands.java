// Stand-in for the host's net.minecraft.commands.Commands: only what this mod calls (see README, "stubs/").
package net.minecraft.commands;

public final class Commands {

    private Commands() {}

    /** Which kind of server the commands are registered for. */
    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }
}
