/*
 * Gives every EntityRenderState the EraStateHolder slot, so renderer mixins can cast a state and
 * read the era id that EntityRendererEraMixin stores.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.EraStateHolder;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Adds a {@code tgtne_eraId} slot to every entity render state. */
@Mixin(EntityRenderState.class)
public class EntityRenderStateMixin implements EraStateHolder {

    /**
     * Starts empty, which readers treat as no era.
     */
    @Unique private String tgtne_eraId = "";

    @Override
    public String tgtne_eraId() {
        return tgtne_eraId;
    }

    @Override
    public void tgtne_setEraId(String eraId) {
        // Null is stored as empty, so the getter never returns null.
        tgtne_eraId = eraId == null ? "" : eraId;
    }
}
