// Stand-in for the host's net.minecraft.commands.CommandBuildContext: only what this mod calls (see README, "stubs/").
package net.minecraft.commands;

/** What command arguments may look up while commands are built; nothing here needs any of it. */
public interface CommandBuildContext {
}
