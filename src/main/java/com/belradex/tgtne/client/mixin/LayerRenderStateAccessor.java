package com.belradex.tgtne.client.mixin;

import java.util.List;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the baked quad list so an era remap can swap individual quads in place. */
@Mixin(ItemStackRenderState.LayerRenderState.class)
public interface LayerRenderStateAccessor {
	/**
	 * The accessor returns the layer's own list, so set() on it changes what the layer renders.
	 */
	@Accessor("quads")
	List<BakedQuad> tgtne_quads();
}
