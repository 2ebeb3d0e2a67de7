// Stand-in for the host's net.minecraft.util.datafix.DataFixTypes: only what this mod calls (see README, "stubs/").
package net.minecraft.util.datafix;

/** Kinds of saved data an upgrader would know; the stand-in upgrades nothing. */
public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE;
}
