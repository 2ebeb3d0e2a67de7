package com.belradex.tgtne.client.era;

import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

/** Client-side mirror of the server's current era state. */
public final class ClientEraState {

    private static MinecraftEra currentEra = EraRegistry.first();
    private static long eraTicksElapsed = 0;
    /**
     * Used until the first server update. 480000 ticks equals 20 days of 24000 ticks each.
     */
    private static long eraCycleTicks   = 480000L;
    /**
     * Makes the first update always call onEraChanged, even when it names the default first era.
     */
    private static boolean initialized = false;

    private ClientEraState() {}

    public static MinecraftEra getCurrent()          { return currentEra; }
    public static long getEraTicksElapsed()          { return eraTicksElapsed; }
    public static long getEraCycleTicks()            { return eraCycleTicks; }

    /** Returns the era's progress between 0.0 and 1.0. */
    public static float getProgress() {
        // A zero cycle yields 0 instead of dividing by zero. The clamp covers a server-sent
        // elapsed value larger than the cycle.
        if (eraCycleTicks == 0) return 0f;
        return Math.min(1.0f, (float) eraTicksElapsed / eraCycleTicks);
    }

    /** Increment local tick counter each client tick (keeps HUD smooth between server syncs). */
    public static void clientTick() {
        // Local counting stops at the cycle length; the next server update overwrites it anyway.
        if (eraTicksElapsed < eraCycleTicks) {
            eraTicksElapsed++;
        }
    }

    /** Called by network handler when server sends an EraChangePayload. */
    public static void update(String eraId, long ticksElapsed, long cycleTicks) {
        // Unknown era ids fall back to the first era.
        MinecraftEra newEra = EraRegistry.byId(eraId).orElse(EraRegistry.first());
        boolean changed = !newEra.id().equals(currentEra.id());
        currentEra = newEra;
        eraTicksElapsed = ticksElapsed;
        eraCycleTicks = cycleTicks;
        if (changed || !initialized) {
            initialized = true;
            EraResourceManager.onEraChanged(newEra);
        } else {
            // Same era: prefetch the next era once we're 75% through the cycle
            if (eraCycleTicks > 0 && eraTicksElapsed * 100 >= eraCycleTicks * 75) {
                // Integer math avoids floats. With a 480000-tick cycle this triggers from 360000
                // ticks, and again on every same-era update past that point.
                EraRegistry.next(newEra).ifPresent(EraResourceManager::prefetch);
            }
        }
    }
}
