// Stand-in for the host's net.minecraft.client.gui.screens.LoadingOverlay: only what this mod calls (see README, "stubs/").
package net.minecraft.client.gui.screens;

public class LoadingOverlay {
}
