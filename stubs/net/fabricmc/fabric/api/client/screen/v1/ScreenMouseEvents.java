// Stand-in for the host's net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.InputWithModifiers;

/** Per-screen mouse events; a click or release goes through only if every listener allows it. */
public final class ScreenMouseEvents {
    /**
     * In this stub, a screen keeps its click and release listeners until it is garbage-collected.
     * Fabric API gives a screen fresh events each time it is initialised, so earlier listeners are
     * dropped there.
     */
    private static final Map<Screen, Event<AllowMouseClick>> CLICK = new WeakHashMap<>();
    private static final Map<Screen, Event<AllowMouseRelease>> RELEASE = new WeakHashMap<>();

    private ScreenMouseEvents() {}

    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        return CLICK.computeIfAbsent(screen, s -> new Event<>(listeners -> (sc, event) -> {
            for (AllowMouseClick l : listeners) if (!l.allowMouseClick(sc, event)) return false;
            return true;
        }));
    }

    public static Event<AllowMouseRelease> allowMouseRelease(Screen screen) {
        return RELEASE.computeIfAbsent(screen, s -> new Event<>(listeners -> (sc, event) -> {
            for (AllowMouseRelease l : listeners) if (!l.allowMouseRelease(sc, event)) return false;
            return true;
        }));
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(Screen screen, InputWithModifiers event);
    }

    @FunctionalInterface
    public interface AllowMouseRelease {
        boolean allowMouseRelease(Screen screen, InputWithModifiers event);
    }
}
