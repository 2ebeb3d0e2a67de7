// Stand-in for the host's net.fabricmc.fabric.api.attachment.v1.AttachmentTarget: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;

/** An object that carries attachments; implementers give each object its own store. */
public interface AttachmentTarget {

    /**
     * Fabric's interface has no such method; the game's entities, chunks and levels carry
     * attachments themselves.
     */
    Map<AttachmentType<?>, Object> attachmentStore();

    /** The attached value, or null when none is attached (the type's initializer is not used). */
    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        return (A) attachmentStore().get(type);
    }

    default <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
        A value = getAttached(type);
        return value != null ? value : defaultValue;
    }

    /** Attaches the value (null removes it) and returns the previous one. */
    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachmentStore().remove(type) : attachmentStore().put(type, value));
    }
}
