// Stand-in for the host's net.fabricmc.fabric.api.client.screen.v1.ScreenEvents: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {

    /** Fired before a screen is (re)initialised at the given size. */
    public static final Event<BeforeInit> BEFORE_INIT = new Event<>(listeners -> (client, screen, width, height) -> {
        for (BeforeInit l : listeners) l.beforeInit(client, screen, width, height);
    });

    private ScreenEvents() {}

    @FunctionalInterface
    public interface BeforeInit {
        void beforeInit(Minecraft client, Screen screen, int width, int height);
    }
}
