/*
 * Casting an EntityModelSet to this interface returns its map of layer locations to layer
 * definitions, which EntityModelSetBabyMixin passes to LegacyBabyLayers.
 */
package com.belradex.tgtne.client.mixin;

import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@link EntityModelSet}'s layer definitions. */
@Mixin(EntityModelSet.class)
public interface EntityModelSetAccessor {

    /**
     * The string must match the field's name in the target class.
     */
    @Accessor("roots")
    Map<ModelLayerLocation, LayerDefinition> tgtne_roots();
}
