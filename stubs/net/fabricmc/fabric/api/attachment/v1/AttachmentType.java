// Stand-in for the host's net.fabricmc.fabric.api.attachment.v1.AttachmentType: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.resources.Identifier;

/** A kind of attached value, used as the key in each target's store. */
public final class AttachmentType<A> {
    /**
     * Fabric's type also exposes its identifier, codec and initializer.
     */
    private final Identifier identifier;

    AttachmentType(Identifier identifier) {
        this.identifier = identifier;
    }

    @Override
    public String toString() {
        return "AttachmentType[" + identifier + "]";
    }
}
