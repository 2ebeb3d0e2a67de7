package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.ClientChunkEraTracker;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.era.EraQuadRemapper;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockQuadOutput;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Era textures for blocks: wraps the quad output of a block so every quad is
 * remapped to the era of the chunk it sits in (or the active era) before it is
 * written.
 */
@Mixin(ModelBlockRenderer.class)
public class ModelBlockRendererMixin {
	/**
	 * argsOnly at HEAD replaces the output argument. The first parameter receives its current
	 * value.
	 */
	@ModifyVariable(method = "tesselateBlock", at = @At("HEAD"), argsOnly = true)
	private BlockQuadOutput tgtne_wrapOutputForEra(BlockQuadOutput output, BlockQuadOutput out, float red, float green, float blue, BlockAndTintGetter level, BlockPos pos, BlockState state, BlockStateModel model, long seed) {
		// A null output or position is passed on unwrapped.
		if (output == null || pos == null) return output;
		EraQuadRemapper.noteBlockCall();
		String era = ClientChunkEraTracker.eraIdAt(pos);
		// Chunks with no recorded era use the active era.
		if (era.isEmpty()) era = ClientEraState.getCurrent().id();
		final String finalEra = era;
		// Colour and instance are forwarded unchanged. Only the quad is remapped.
		return (r, g, b, quad, instance) -> output.put(r, g, b, EraQuadRemapper.remap(finalEra, quad), instance);
	}
}
