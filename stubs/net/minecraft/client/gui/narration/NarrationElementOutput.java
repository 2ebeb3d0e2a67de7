// Stand-in for the host's net.minecraft.client.gui.narration.NarrationElementOutput: only what this mod calls (see README, "stubs/").
package net.minecraft.client.gui.narration;

/** Receives what a widget says to the narrator; nothing is said in the stand-in. */
public interface NarrationElementOutput {
}
