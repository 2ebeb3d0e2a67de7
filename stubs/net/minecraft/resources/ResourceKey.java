// Stand-in for the host's net.minecraft.resources.ResourceKey: only what this mod calls (see README, "stubs/").
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** A value's id together with the id of the registry it lives in. */
public final class ResourceKey<T> {
    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier) {
        this.registry = registry;
        this.identifier = identifier;
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        // A new key is made on each call and compared by value, unlike the game, which interns its
        // keys so that equal keys are the same object.
        return new ResourceKey<>(registryKey.identifier(), id);
    }

    /** Key of a registry itself; such keys live in the root registry {@code minecraft:root}. */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), id);
    }

    public Identifier identifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> other && registry.equals(other.registry) && identifier.equals(other.identifier);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + identifier.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + identifier + "]";
    }
}
