// Stand-in for the host's net.minecraft.client.gui.Gui: only what this mod calls (see README, "stubs/").
package net.minecraft.client.gui;

/**
 * Has no members here; Minecraft's Gui draws the in-game HUD.
 */
public class Gui {
}
