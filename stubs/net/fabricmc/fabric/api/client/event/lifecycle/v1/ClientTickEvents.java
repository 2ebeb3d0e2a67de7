// Stand-in for the host's net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/**
 * Fabric also offers START_CLIENT_TICK; this stub has only the end tick.
 */
public final class ClientTickEvents {

    /** Fired at the end of each client tick. */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(listeners -> client -> {
        for (EndTick l : listeners) l.onEndTick(client);
    });

    private ClientTickEvents() {}

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
