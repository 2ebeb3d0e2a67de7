/*
 * Mixin accessor exposing ModelPart's private children field, keyed by child name.
 */
package com.belradex.tgtne.client.mixin;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a model part's children. */
@Mixin(ModelPart.class)
public interface ModelPartAccessor {
	/**
	 * Returns the field itself, so edits change the part.
	 */
	@Accessor("children")
	Map<String, ModelPart> tgtne_children();
}
