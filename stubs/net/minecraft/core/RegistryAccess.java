// Stand-in for the host's net.minecraft.core.RegistryAccess: only what this mod calls (see README, "stubs/").
package net.minecraft.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;

/** The data-driven registries (structures, placed features, ...) of one server; each starts empty. */
public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
        // Makes an empty registry for an unknown key, where the host throws.
        return (Registry<T>) registries.computeIfAbsent(key, k -> new Registry<>(key));
    }
}
