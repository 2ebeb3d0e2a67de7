/*
 * Casting an AgeableMobRenderer to this interface reads its adultModel field through the generated
 * getter, with no other behavior.
 */
package com.belradex.tgtne.client.mixin;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.AgeableMobRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@link AgeableMobRenderer}'s adult model. */
@Mixin(AgeableMobRenderer.class)
public interface AgeableMobRendererAccessor {

    /**
     * The string must match the field's name in the target class.
     */
    @Accessor("adultModel")
    EntityModel<?> tgtne_adultModel();
}
