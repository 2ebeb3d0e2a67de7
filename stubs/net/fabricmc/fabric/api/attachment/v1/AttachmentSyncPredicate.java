// Stand-in for the host's net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.server.level.ServerPlayer;

/** Which players an attachment's value is synced to. */
@FunctionalInterface
public interface AttachmentSyncPredicate {

    boolean test(AttachmentTarget target, ServerPlayer player);

    /**
     * Fabric also offers targetOnly and allButTarget; only all exists here.
     */
    static AttachmentSyncPredicate all() {
        return (target, player) -> true;
    }
}
