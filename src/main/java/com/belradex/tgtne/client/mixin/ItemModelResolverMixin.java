/*
 * Runs at the end of appendItemLayers, once the render state holds baked layers, and rewrites
 * those layers for one era id. The id comes from the stack's birth-era component, else the active
 * era; EraQuadRemapper is told about the call and the item name before any quad is swapped.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.era.EraQuadRemapper;
import com.belradex.tgtne.era.EraComponents;

import java.util.List;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Era item faces: hook the resolver right after a state has baked its quads and
 * remap them to the item's birth era.
 */
@Mixin(ItemModelResolver.class)
public class ItemModelResolverMixin {
	@Inject(method = "appendItemLayers", at = @At("TAIL"))
	private void tgtne_applyItemEraTextures(ItemStackRenderState output, ItemStack stack, ItemDisplayContext displayContext, Level level, ItemOwner owner, int seed, CallbackInfo ci) {
		// With a null component type or an empty stack, nothing is noted or remapped.
		if (EraComponents.BIRTH_ERA == null || stack.isEmpty()) return;
		EraQuadRemapper.noteItemCall();

		String birth = stack.get(EraComponents.BIRTH_ERA);
		// An unstamped or blank component falls back to the active era, so such items render as
		// the current one.
		if (birth == null || birth.isEmpty()) birth = ClientEraState.getCurrent().id();
		EraQuadRemapper.noteItemEra(birth, stack.getItem().getName(stack).getString());

		// both eras go into the model identity so states from different eras are not merged
		output.appendModelIdentityElement(birth);
		output.appendModelIdentityElement(ClientEraState.getCurrent().id());

		ItemStackRenderStateAccessor state = (ItemStackRenderStateAccessor) output;
		ItemStackRenderState.LayerRenderState[] layers = state.tgtne_layers();
		// Only the first activeLayerCount slots are walked; the min keeps the index inside the
		// array if the count exceeds its length.
		int active = Math.min(state.tgtne_activeLayerCount(), layers.length);
		for (int i = 0; i < active; i++) {
			ItemStackRenderState.LayerRenderState layer = layers[i];
			if (layer == null) continue;
			List<BakedQuad> quads = ((LayerRenderStateAccessor) layer).tgtne_quads();
			for (int q = 0; q < quads.size(); q++) {
				// Replaces each quad by index, leaving the list's size and order unchanged.
				quads.set(q, EraQuadRemapper.remap(birth, quads.get(q)));
			}
		}
	}
}
