// Stand-in for the host's com.mojang.serialization.Codec: only what this mod calls (see README, "stubs/").
package com.mojang.serialization;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Turns values into a plain tree and back. The stand-in's two methods (the saved-data and
 * attachment stand-ins call them to write and read files):
 * <ul>
 * <li>{@link #encodeTree(Object)}: value to tree. A tree is a {@code Map<String, Object>} (in
 * insertion order), a {@code List<Object>}, a {@code String}, a {@code Number} or a
 * {@code Boolean}, nested.</li>
 * <li>{@link #decodeTree(Object)}: tree to value; any {@code Number} type is accepted where a
 * number is expected. Throws {@link IllegalArgumentException} when the tree does not fit.</li>
 * </ul>
 */
public interface Codec<A> {
    Codec<String> STRING = of(value -> value, tree -> {
        if (tree instanceof String s) return s;
        throw new IllegalArgumentException("Not a string: " + tree);
    });

    Codec<Long> LONG = of(value -> value, tree -> number(tree).longValue());

    /**
     * The library's Codec has no such method; it encodes through DynamicOps and reports failure in
     * a DataResult rather than throwing.
     */
    Object encodeTree(A value);

    A decodeTree(Object tree);

    /** Codec of a map as a tree map; the key codec must encode keys to strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            Map<String, Object> tree = new LinkedHashMap<>();
            map.forEach((k, v) -> {
                if (!(keyCodec.encodeTree(k) instanceof String key)) {
                    throw new IllegalArgumentException("Map key does not encode to a string: " + k);
                }
                tree.put(key, valueCodec.encodeTree(v));
            });
            return tree;
        }, tree -> {
            if (!(tree instanceof Map<?, ?> in)) throw new IllegalArgumentException("Not a map: " + tree);
            Map<K, V> map = new LinkedHashMap<>();
            in.forEach((k, v) -> map.put(keyCodec.decodeTree(k), valueCodec.decodeTree(v)));
            return Collections.unmodifiableMap(map);
        });
    }

    /** This codec as the field {@code name} of a record's tree map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public void encodeField(A value, Map<String, Object> tree) {
                tree.put(name, codec.encodeTree(value));
            }

            @Override
            public A decodeField(Map<?, ?> tree) {
                if (!tree.containsKey(name)) throw new IllegalArgumentException("No key " + name + " in " + tree);
                return codec.decodeTree(tree.get(name));
            }
        };
    }

    private static Number number(Object tree) {
        if (tree instanceof Number n) return n;
        throw new IllegalArgumentException("Not a number: " + tree);
    }

    private static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encodeTree(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decodeTree(Object tree) {
                return decoder.apply(tree);
            }
        };
    }
}
