package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.ClientEntityEraStore;
import com.belradex.tgtne.client.era.EraStateHolder;
import com.belradex.tgtne.world.EraEntityData;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records the entity's era into its render state at the end of {@code extractRenderState}: the id
 * from {@link ClientEntityEraStore}, or else the entity's birth era from {@link EraEntityData}.
 */
@Mixin(EntityRenderer.class)
public class EntityRendererEraMixin {

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void tgtne_captureEra(Entity entity, EntityRenderState state, float partialTick, CallbackInfo ci) {
        if (!(state instanceof EraStateHolder holder)) {
            return;
        }
        // A state extracted again, for this entity or another, takes the id anew. The store's id
        // takes precedence over the birth era.
        String eraId = ClientEntityEraStore.eraOf(entity.getId());
        if (eraId.isEmpty()) {
            eraId = EraEntityData.getBirthEraId(entity);
        }
        // If the birth era is null or empty, the slot is emptied.
        holder.tgtne_setEraId(eraId);
    }
}
