// Stand-in for the host's net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        // Fabric also adds the mapping to the controls options; this stub only lists it.
        MAPPINGS.add(mapping);
        return mapping;
    }

    /** Stand-in only: the registered mappings in order, so the start can press them. */
    public static List<KeyMapping> registered() {
        return Collections.unmodifiableList(MAPPINGS);
    }
}
