// Stand-in for the host's net.minecraft.client.gui.components.AbstractButton: only what this mod calls (see README, "stubs/").
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/** A clickable box; the stand-in keeps only its corner. Pressing it runs {@link #onPress}. */
public abstract class AbstractButton {
    public boolean visible = true;
    public boolean active = true;
    private final int x;
    private final int y;

    protected AbstractButton(int x, int y, int width, int height, Component message) {
        // Width, height and message are dropped here; Minecraft keeps them for hit tests and the
        // label.
        this.x = x;
        this.y = y;
    }

    public abstract void onPress(InputWithModifiers input);

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** No mouse in the stand-in, so never hovered. */
    public boolean isHovered() {
        return false;
    }

    protected void defaultButtonNarrationText(NarrationElementOutput output) {
    }
}
