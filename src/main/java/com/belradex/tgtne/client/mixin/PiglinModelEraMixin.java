/*
 * After the piglin model's setupAnim, sets both ears visible only when "1.16.5" is available at
 * the timeline index of the piglin's era. That era is the one carried by the render state when it
 * holds one, and otherwise the current client era. Because the model is shared, visibility is
 * written on every call, both to true and to false.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.era.EraStateHolder;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.monster.piglin.AbstractPiglinModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides piglin ears in eras before 1.16.5, and shows them from it on.
 */
@Mixin(AbstractPiglinModel.class)
public class PiglinModelEraMixin {
    /**
     * With remap = false, these field names are used exactly as written, without mapping.
     */
    @Shadow(remap = false) public ModelPart rightEar;
    @Shadow(remap = false) public ModelPart leftEar;

    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/HumanoidRenderState;)V", at = @At("TAIL"))
    private void tgtne_hideLegacyPiglinEars(HumanoidRenderState state, CallbackInfo ci) {
        String eraId = state instanceof EraStateHolder holder ? holder.tgtne_eraId() : "";
        // An id that the registry cannot resolve falls back to the current client era, just as an
        // empty id does.
        MinecraftEra era = eraId.isEmpty() ? ClientEraState.getCurrent()
            : EraRegistry.byId(eraId).orElse(ClientEraState.getCurrent());
        // With no era, the ears keep whatever visibility the previous setupAnim call left on this
        // model.
        if (era == null) return;
        // Eras at or after 1.16.5 show the ears, which an earlier piglin drawn with this shared
        // model may have hidden.
        boolean ears = EraTimeline.availableAtIndex("1.16.5", EraTimeline.indexOf(era));
        if (rightEar != null) rightEar.visible = ears;
        if (leftEar != null) leftEar.visible = ears;
    }
}
