// Stand-in for the host's net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<Identifier, AttachmentType<?>> TYPES = new ConcurrentHashMap<>();

    private AttachmentRegistry() {}

    public static <A> Builder<A> builder() {
        return new Builder<>();
    }

    public static final class Builder<A> {
        public Builder<A> initializer(Supplier<A> initializer) {
            // Fabric uses the initializer to create a value for getAttachedOrCreate; here it is
            // dropped.
            return this; // nothing here reads an attachment through its initializer
        }

        public Builder<A> persistent(Codec<A> codec) {
            // Fabric saves the value with this codec alongside its target.
            return this; // the stand-in saves no chunks or entities
        }

        public Builder<A> syncWith(StreamCodec<?, A> codec, AttachmentSyncPredicate predicate) {
            return this; // the stand-in syncs no attachments to clients
        }

        /** Builds the type; an id can be registered once. */
        public AttachmentType<A> buildAndRegister(Identifier id) {
            AttachmentType<A> type = new AttachmentType<>(id);
            if (TYPES.putIfAbsent(id, type) != null) {
                throw new IllegalArgumentException("Attachment type already registered: " + id);
            }
            return type;
        }
    }
}
