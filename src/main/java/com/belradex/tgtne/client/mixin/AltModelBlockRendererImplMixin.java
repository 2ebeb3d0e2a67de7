package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.ClientChunkEraTracker;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.era.EraQuadRemapper;
import com.belradex.tgtne.client.era.EraQuadTransform;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.impl.client.indigo.renderer.render.AltModelBlockRendererImpl;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps each block tesselated by Fabric's {@code AltModelBlockRendererImpl} in an era quad
 * transform. The era comes from the block's chunk, falling back to the current client era.
 */
@Mixin(AltModelBlockRendererImpl.class)
public class AltModelBlockRendererImplMixin {

    /**
     * Pushes a transform around every block's quads, keyed on the era its position resolves to.
     * {@code remap = false}: the injection target is a Fabric class that ships unobfuscated.
     */
    @Inject(method = "tesselateBlock", at = @At("HEAD"), remap = false)
    private void tgtne_pushEraTransform(QuadEmitter emitter, float xOffset, float yOffset, float zOffset,
                                        BlockAndTintGetter level, BlockPos pos, BlockState state, BlockStateModel model, long seed,
                                        CallbackInfo ci) {
        // An empty id means the chunk has no era recorded, so the current client era is used.
        String eraId = ClientChunkEraTracker.eraIdAt(pos);
        if (eraId.isEmpty()) {
            eraId = ClientEraState.getCurrent().id();
        }
        EraQuadRemapper.noteTransformPushed();
        // The RETURN hook always pops, so this method must push on every call, including when it
        // falls back to the current era.
        emitter.pushTransform(EraQuadTransform.forEra(eraId));
    }

    /** Paired with HEAD on every return path so the transform stack stays balanced. */
    @Inject(method = "tesselateBlock", at = @At("RETURN"), remap = false)
    private void tgtne_popEraTransform(QuadEmitter emitter, float xOffset, float yOffset, float zOffset,
                                       BlockAndTintGetter level, BlockPos pos, BlockState state, BlockStateModel model, long seed,
                                       CallbackInfo ci) {
        // This removes the transform pushed at HEAD for the same block.
        emitter.popTransform();
    }
}
