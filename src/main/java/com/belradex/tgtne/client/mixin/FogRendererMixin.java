package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.era.EraFeature;
import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Era atmosphere in the fog.
 *
 * Outside the overworld the fog is pushed out to the render distance so it fades
 * instead of cutting off early. Eras with old-style fog get the era's fog colour
 * and a fog that starts no closer than three quarters of the view distance. Neither
 * distance is pushed in lava or powder snow, or under blindness or darkness.
 */
@Mixin(FogRenderer.class)
public class FogRendererMixin {
	/**
	 * Runs at RETURN so it can edit the FogData vanilla just built. All changes are made in place
	 * on that returned object.
	 */
	@Inject(method = "setupFog", at = @At("RETURN"))
	private void tgtne_eraFog(Camera camera, int renderDistance, DeltaTracker deltaTracker, float partialTick, ClientLevel level, CallbackInfoReturnable<FogData> cir) {
		FogData data = cir.getReturnValue();
		if (data == null) return;
		// Lava, powder snow, blindness and darkness keep the short fog the game gave them.
		FogType fluid = camera.getFluidInCamera();
		boolean veiled = fluid == FogType.LAVA || fluid == FogType.POWDER_SNOW
				|| camera.getEntity() instanceof LivingEntity living
				&& (living.hasEffect(MobEffects.BLINDNESS) || living.hasEffect(MobEffects.DARKNESS));

		// non-overworld dimensions: never let the fog end before the render distance
		if (!veiled && level != null && !level.dimension().equals(Level.OVERWORLD)) {
			// Render distance is in chunks of 16 blocks. At 12 chunks the cap is 192 blocks and
			// the start becomes 105.6.
			float cap = renderDistance * 16.0F;
			if (data.renderDistanceEnd < cap) {
				// The start is only moved when the end has to be pulled out. A fog that already
				// reaches the cap keeps its own start.
				data.renderDistanceStart = cap * 0.55F;
				data.renderDistanceEnd = cap;
			}
			if (data.skyEnd < cap) data.skyEnd = cap;
			if (data.cloudEnd < cap) data.cloudEnd = cap;
		}

		MinecraftEra era = ClientEraState.getCurrent();
		if (!era.has(EraFeature.OLD_FOG)) return;

		data.color.set(
				era.fogColorR() / 255.0F,
				era.fogColorG() / 255.0F,
				era.fogColorB() / 255.0F,
				1.0F);
		if (veiled) return;

		// fog starts at three quarters of the view distance at the earliest
		float dist = renderDistance * 16.0F;
		// Math.max only ever pushes these values outward. At 12 chunks the start ends up at 144 or
		// more and every end at 192 or more.
		data.renderDistanceStart = Math.max(data.renderDistanceStart, dist * 0.75F);
		data.renderDistanceEnd = Math.max(data.renderDistanceEnd, dist);
		data.skyEnd = Math.max(data.skyEnd, dist);
		data.cloudEnd = Math.max(data.cloudEnd, dist);
	}
}
