// Stand-in for the host's net.minecraft.client.gui.screens.Screen: only what this mod calls (see README, "stubs/").
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A screen with a title; it takes the client and its font when made. */
public class Screen {
    protected final Component title;
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected final Font font = minecraft.font;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    protected void init() {
    }

    protected <T> T addRenderableWidget(T widget) {
        return widget;
    }
}
