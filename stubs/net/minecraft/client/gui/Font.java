// Stand-in for the host's net.minecraft.client.gui.Font: only what this mod calls (see README, "stubs/").
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** A fixed-width font: every character is 6 px wide, a line 9 px high. */
public class Font {
    public final int lineHeight = 9;

    public int width(Component text) {
        return text.getString().length() * 6;
    }
}
