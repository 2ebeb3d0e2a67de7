// Stand-in for the host's net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.InputWithModifiers;

/** Per-screen keyboard events; a key press goes through only if every listener allows it. */
public final class ScreenKeyboardEvents {
    private static final Map<Screen, Event<AllowKeyPress>> KEY_PRESS = new WeakHashMap<>();

    private ScreenKeyboardEvents() {}

    public static Event<AllowKeyPress> allowKeyPress(Screen screen) {
        return KEY_PRESS.computeIfAbsent(screen, s -> new Event<>(listeners -> (sc, event) -> {
            for (AllowKeyPress l : listeners) if (!l.allowKeyPress(sc, event)) return false;
            return true;
        }));
    }

    @FunctionalInterface
    public interface AllowKeyPress {
        boolean allowKeyPress(Screen screen, InputWithModifiers event);
    }
}
