// Stand-in for the host's net.minecraft.core.Registry: only what this mod calls (see README, "stubs/").
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Values by id and ids by value (by identity), in registration order. A registry made with a
 * default id answers unknown ids and values with that default (as the host's block and item
 * registries answer with air). A built-in registry runs its bootstrap before the first lookup, so
 * the classes holding its constants have registered them.
 */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Runnable bootstrap;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null, null);
    }

    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultId, Runnable bootstrap) {
        this.key = key;
        this.defaultId = defaultId;
        this.bootstrap = bootstrap;
    }

    /** Registers {@code value} under {@code id} and returns it; an id can be taken only once. */
    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        registry.add(id, value);
        return value;
    }

    /**
     * Only a repeated id is refused. The host also refuses a value registered twice, and refuses
     * any new entry once the registry is frozen; this one never freezes.
     */
    private void add(Identifier id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in " + key.identifier());
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    private void loaded() {
        if (bootstrap != null) bootstrap.run();
    }

    /** The value's id; the default id (or null without one) for an unregistered value. */
    public Identifier getKey(T value) {
        loaded();
        Identifier id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    /** The value under {@code id}; the default value (or null without one) for an unknown id. */
    public T getValue(Identifier id) {
        loaded();
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public Stream<T> stream() {
        loaded();
        return byId.values().stream().toList().stream();
    }

    /** A holder keyed by the value's id, or a direct holder for an unregistered value. */
    public Holder<T> wrapAsHolder(T value) {
        loaded();
        Identifier id = byValue.get(value);
        return id == null ? Holder.direct(value) : new Holder.Reference<>(ResourceKey.create(key, id), value);
    }
}
