package com.belradex.tgtne.client.era;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Client store of server-stamped era ids for entities, applied in batches
 * from {@code EntityErasPayload}. */
public final class ClientEntityEraStore {

    /**
     * ConcurrentHashMap rejects null keys and values, so a batch containing one throws.
     */
    private static final Map<Integer, String> ERAS = new ConcurrentHashMap<>();

    private ClientEntityEraStore() {}

    public static void apply(Map<Integer, String> batch) {
        // Entries are only added or overwritten here; only clear() removes them.
        if (batch == null) return;
        ERAS.putAll(batch);
    }

    /** The entity's era id, or empty if none was received. */
    public static String eraOf(int entityId) {
        String era = ERAS.get(entityId);
        return era == null ? "" : era;
    }

    /** Forget all tracked entity eras. */
    public static void clear() {
        ERAS.clear();
    }
}
