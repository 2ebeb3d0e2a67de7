package com.belradex.tgtne.client.mixin;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reaches the baked item layers after appendItemLayers to remap their quads. */
@Mixin(ItemStackRenderState.class)
public interface ItemStackRenderStateAccessor {
	/**
	 * Used together with activeLayerCount, since only that many leading entries are current.
	 */
	@Accessor("layers")
	ItemStackRenderState.LayerRenderState[] tgtne_layers();

	@Accessor("activeLayerCount")
	int tgtne_activeLayerCount();
}
