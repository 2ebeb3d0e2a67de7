package com.belradex.tgtne.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.era.EraStateHolder;
import com.belradex.tgtne.client.model.LegacyBabyLayers;
import com.belradex.tgtne.client.model.LegacyModels;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AgeableMobRenderer;
import net.minecraft.client.renderer.entity.HorseRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RabbitRenderer;
import net.minecraft.client.renderer.entity.ZombifiedPiglinRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Era entity models: swap in the model the entity shipped with in its own era.
 *
 * The decision is made per frame from the entity's era (or the active era), so
 * changing the era swaps the model live. Horses, rabbits and zombified piglins
 * get their legacy model before the version that replaced it.
 */
@Mixin(LivingEntityRenderer.class)
public class HorseModelEraMixin {
	/**
	 * The renderer's own model field. Assigning it changes what this renderer draws.
	 */
	@Shadow
	protected EntityModel model;

	/**
	 * A concurrent set, so the once-per-type log holds even if submit runs on several threads. add
	 * returns false for a type already seen.
	 */
	@Unique
	private static final Set<String> BABY_LOGGED =
			ConcurrentHashMap.newKeySet();

	/**
	 * Legacy babies: when LegacyBabyLayers has a legacy baby model for this
	 * renderer, it replaces the model outright.
	 */
	@Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
			at = @At("HEAD"))
	private void tgtne_swapLegacyModel(LivingEntityRenderState state, PoseStack poseStack,
			SubmitNodeCollector submitNodeCollector, CameraRenderState camera, CallbackInfo ci) {
		// logged once per entity type: which model and scale a baby renders with
		if (state.isBaby && BABY_LOGGED.add(String.valueOf(state.entityType))) {
			TheGameThatNeverEnds.LOGGER.info("[TGTNE] Baby render: type={} ageScale={} scale={} model={}",
					state.entityType, state.ageScale, state.scale,
					model == null ? "-" : model.getClass().getSimpleName());
		}
		// The cast goes through Object because this mixin class is not a subtype of the target at
		// compile time.
		LivingEntityRenderer<?, ?, ?> self = (LivingEntityRenderer<?, ?, ?>) (Object) this;
		// Only ageable renderers have an adult model to hand to LegacyBabyLayers.
		if (state.isBaby && self instanceof AgeableMobRenderer
				&& LegacyBabyLayers.legacyBabiesActive()) {
			EntityModelSet modelSet = Minecraft.getInstance().getEntityModels();
			if (modelSet != null) {
				EntityModel<?> legacyBaby = LegacyBabyLayers.legacyBabyModel(
						self,
						((AgeableMobRendererAccessor) self).tgtne_adultModel(),
						((EntityModelSetAccessor) modelSet).tgtne_roots());
				// A null result means there is no legacy baby for this renderer, so the model is
				// left as it is.
				if (legacyBaby != null) model = legacyBaby;
			}
		}
		boolean isHorse = self instanceof HorseRenderer;
		// The three flags are mutually exclusive, so at most one branch below runs.
		boolean isRabbit = !isHorse && self instanceof RabbitRenderer;
		// zombified piglins use the legacy humanoid model
		boolean isPigman = !isHorse && !isRabbit && self instanceof ZombifiedPiglinRenderer;
		if (!isHorse && !isRabbit && !isPigman) return;

		// States that carry no era id, and ids the registry does not know, fall back to the active
		// era.
		String birth = state instanceof EraStateHolder holder ? holder.tgtne_eraId() : "";
		MinecraftEra era = birth.isEmpty()
				? ClientEraState.getCurrent()
				: EraRegistry.byId(birth).orElse(ClientEraState.getCurrent());
		if (era == null) return;
		int index = EraTimeline.indexOf(era);

		// Each branch returns early once its version is available at the era's index, keeping the
		// vanilla model.
		EntityModel<?> legacy;
		if (isHorse) {
			// modern horse model from 1.13.2 on
			if (EraTimeline.availableAtIndex("1.13.2", index)) return;
			legacy = LegacyModels.horse(state.isBaby);
		} else if (isRabbit) {
			// modern rabbit model from 26.1 on
			if (EraTimeline.availableAtIndex("26.1", index)) return;
			legacy = LegacyModels.rabbit(state.isBaby);
		} else {
			// modern model from 1.16.5 on; one legacy biped covers everything before
			if (EraTimeline.availableAtIndex("1.16.5", index)) return;
			legacy = LegacyModels.humanoid(state.isBaby);
		}
		if (legacy != null) model = legacy;
	}
}
