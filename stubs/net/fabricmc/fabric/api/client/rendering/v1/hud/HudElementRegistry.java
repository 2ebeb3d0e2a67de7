// Stand-in for the host's net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** HUD elements in drawing order. */
public final class HudElementRegistry {
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {}

    /** Adds an element drawn after (on top of) every element added before it. */
    public static void addLast(Identifier id, HudElement element) {
        // The id is dropped here, while Fabric keeps it so others can attach to or replace the
        // element.
        ELEMENTS.add(element);
    }

    /** Stand-in only: the elements in drawing order, so the start can draw the HUD. */
    public static List<HudElement> elements() {
        return Collections.unmodifiableList(ELEMENTS);
    }

    @FunctionalInterface
    public interface HudElement {
        void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
    }
}
