// Stand-in for the host's com.mojang.serialization.MapCodec: only what this mod calls (see README, "stubs/").
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/** One field of a record's tree map (see {@link Codec} for the tree). */
public abstract class MapCodec<A> {
    /** Puts this field of {@code value} into {@code tree}. */
    public abstract void encodeField(A value, Map<String, Object> tree);

    /** Reads this field from {@code tree}; throws IllegalArgumentException when missing or unfit. */
    public abstract A decodeField(Map<?, ?> tree);

    /** The same field, read as {@code fallback} when missing or unfit. */
    public MapCodec<A> orElse(A fallback) {
        MapCodec<A> field = this;
        return new MapCodec<>() {
            @Override
            public void encodeField(A value, Map<String, Object> tree) {
                field.encodeField(value, tree);
            }

            @Override
            public A decodeField(Map<?, ?> tree) {
                // Any IllegalArgumentException becomes the fallback here; the library's orElse
                // turns an error DataResult into the fallback.
                try {
                    return field.decodeField(tree);
                } catch (IllegalArgumentException e) {
                    return fallback;
                }
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
