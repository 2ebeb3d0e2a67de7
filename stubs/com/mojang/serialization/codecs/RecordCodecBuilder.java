// Stand-in for the host's com.mojang.serialization.codecs.RecordCodecBuilder: only what this mod calls (see README, "stubs/").
package com.mojang.serialization.codecs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/**
 * Part of a record codec: writes one part of an {@code O} into the record's tree map and reads an
 * {@code F} back from it. {@link #create} turns the finished builder into a {@link Codec} whose
 * tree is a {@code Map<String, Object>} with one entry per field.
 */
public final class RecordCodecBuilder<O, F> {
    private final BiConsumer<O, Map<String, Object>> encoder;
    private final Function<Map<?, ?>, F> decoder;

    private RecordCodecBuilder(BiConsumer<O, Map<String, Object>> encoder, Function<Map<?, ?>, F> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> field) {
        return new RecordCodecBuilder<>((o, tree) -> field.encodeField(getter.apply(o), tree), field::decodeField);
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public Object encodeTree(O value) {
                Map<String, Object> tree = new LinkedHashMap<>();
                record.encoder.accept(value, tree);
                return tree;
            }

            @Override
            public O decodeTree(Object tree) {
                if (!(tree instanceof Map<?, ?> map)) throw new IllegalArgumentException("Not a map: " + tree);
                // A tree that is not a map throws here; the library's record codec returns an
                // error DataResult.
                return record.decoder.apply(map);
            }
        };
    }

    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * Only a two-field group exists here; the library's Instance has group overloads for many
         * more fields.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }
    }

    /** Two fields, joined into the whole record by {@link #apply}. */
    public static final class P2<O, F1, F2> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;

        private P2(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            this.f1 = f1;
            this.f2 = f2;
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return new RecordCodecBuilder<>((o, tree) -> {
                f1.encoder.accept(o, tree);
                f2.encoder.accept(o, tree);
            }, tree -> constructor.apply(f1.decoder.apply(tree), f2.decoder.apply(tree)));
        }
    }
}
