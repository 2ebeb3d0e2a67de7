// Stand-in for the host's net.minecraft.client.gui.screens.Screen: only what this mod calls (see README, "stubs/").
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A screen with a title and the widgets it added; it takes the client and its font when made. */
public class Screen {
    protected final Component title;
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected final Font font = minecraft.font;
    private final List<Object> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    protected void init() {
    }

    /** The widgets added, in order. */
    public List<Object> children() {
        return children;
    }

    /**
     * This only records the widget; the game's screen also adds it to the widgets it draws and
     * narrates.
     */
    protected <T> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }
}
