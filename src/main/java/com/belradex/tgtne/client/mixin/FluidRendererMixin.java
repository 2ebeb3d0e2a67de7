package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.ClientChunkEraTracker;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.era.EraFluidSwap;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scopes fluid rendering to the era of the position being tesselated, pushing it onto
 * {@link EraFluidSwap} for the duration of {@link FluidRenderer#tesselate}. The current
 * client era is used when the position has none.
 */
@Mixin(FluidRenderer.class)
public class FluidRendererMixin {

    @Inject(method = "tesselate", at = @At("HEAD"))
    private void tgtne_beginFluid(BlockAndTintGetter level, BlockPos pos, FluidRenderer.Output output,
                                  BlockState blockState, FluidState fluidState, CallbackInfo ci) {
        // A null position is treated as a chunk with no era.
        String eraId = pos == null ? "" : ClientChunkEraTracker.eraIdAt(pos);
        if (eraId.isEmpty()) {
            eraId = ClientEraState.getCurrent().id();
        }
        // This era applies to every fluid quad emitted during this tesselate call.
        EraFluidSwap.push(eraId);
    }

    @Inject(method = "tesselate", at = @At("RETURN"))
    private void tgtne_endFluid(BlockAndTintGetter level, BlockPos pos, FluidRenderer.Output output,
                                BlockState blockState, FluidState fluidState, CallbackInfo ci) {
        // This removes what HEAD pushed. Each call pushes exactly once, so pushes and pops stay
        // paired.
        EraFluidSwap.pop();
    }
}
