// Stand-in for the host's net.minecraft.client.renderer.entity.HorseRenderer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.animal.equine.HorseModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;

public class HorseRenderer extends AgeableMobRenderer<Entity, LivingEntityRenderState, HorseModel> {
}
