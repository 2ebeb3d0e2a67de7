package com.belradex.tgtne.world;

import com.mojang.serialization.Codec;
import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.MinecraftEra;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.world.entity.Entity;

/**
 * Per-entity birth era, mirroring {@link EraChunkData} but on an entity. Stored as a persistent
 * attachment; empty when the entity was never stamped.
 */
public final class EraEntityData {

    /**
     * Persisted with a string codec, so the stamp survives saving and reloading.
     */
    public static final AttachmentType<String> ERA_BIRTH = AttachmentRegistry.<String>builder()
            .initializer(() -> "")
            .persistent(Codec.STRING)
            .buildAndRegister(TheGameThatNeverEnds.id("entity_era"));

    private EraEntityData() {}

    public static void register() {
        // Reading the field forces class load, which registers the attachment as the class
        // initializes.
        if (ERA_BIRTH == null) {
            throw new IllegalStateException("entity_era attachment failed to register");
        }
    }

    /** Stamp the era on the entity unless it already carries one. */
    public static void markEntity(Entity entity, MinecraftEra era) {
        if (entity == null || era == null) return;
        String existing = entity.getAttached(ERA_BIRTH);
        // getAttached can return null when nothing is stored. A stamp, once set, is never
        // overwritten.
        if (existing == null || existing.isEmpty()) {
            entity.setAttached(ERA_BIRTH, era.id());
        }
    }

    /** Era id the entity spawned in, or "" if un-stamped. */
    public static String getBirthEraId(Entity entity) {
        // Un-stamped or null entities give "", which callers treat as "use the current era".
        return entity == null ? "" : entity.getAttachedOrElse(ERA_BIRTH, "");
    }
}
