package com.belradex.tgtne.client.model;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.animal.equine.HorseModel;
import net.minecraft.client.model.animal.rabbit.AdultRabbitModel;
import net.minecraft.client.model.geom.ModelLayers;

/**
 * Legacy entity models baked from the current entity model set, cached per
 * layer.
 */
public final class LegacyModels {

    // Cache is dropped whenever the entity model set instance changes, so
    // models are never served from an outdated set.
    private static net.minecraft.client.model.geom.EntityModelSet source;
    /**
     * Keyed by layer only. Callers that use one layer share the model built by whichever baker ran
     * first.
     */
    private static final java.util.Map<net.minecraft.client.model.geom.ModelLayerLocation,
            net.minecraft.client.model.EntityModel<?>> CACHE = new java.util.HashMap<>();

    private LegacyModels() {
    }

    /** The legacy horse model, adult or baby. */
    public static net.minecraft.client.model.EntityModel<?> horse(boolean isBaby) {
        // Adult and baby share one model class and differ only in layer.
        return get(isBaby ? LegacyHorseModel.BABY : LegacyHorseModel.ADULT, HorseModel::new);
    }

    /** The legacy rabbit model, adult or baby. */
    public static net.minecraft.client.model.EntityModel<?> rabbit(boolean isBaby) {
        return get(isBaby ? LegacyRabbitModel.BABY : LegacyRabbitModel.ADULT,
                AdultRabbitModel::new);
    }

    /** A humanoid model on the zombie layers, adult or baby. */
    public static net.minecraft.client.model.EntityModel<?> humanoid(boolean isBaby) {
        return get(isBaby ? ModelLayers.ZOMBIE_BABY : ModelLayers.ZOMBIE, HumanoidModel::new);
    }

    // A new EntityModelSet instance comes with a resource reload, so keying on
    // it both caches and invalidates correctly.
    private static net.minecraft.client.model.EntityModel<?> get(
            net.minecraft.client.model.geom.ModelLayerLocation layer,
            java.util.function.Function<net.minecraft.client.model.geom.ModelPart,
                    net.minecraft.client.model.EntityModel<?>> baker) {
        net.minecraft.client.model.geom.EntityModelSet models =
                Minecraft.getInstance().getEntityModels();
        // Returns null before entity models exist; nothing is cached then.
        if (models == null) {
            return null;
        }
        // Identity comparison: any new EntityModelSet instance empties the cache.
        if (models != source) {
            source = models;
            CACHE.clear();
        }
        // Each layer is baked once per set. A null from baker is not stored, so that layer is
        // baked again on the next call.
        return CACHE.computeIfAbsent(layer, l -> baker.apply(models.bakeLayer(l)));
    }
}
