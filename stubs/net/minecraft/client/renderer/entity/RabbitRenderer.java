// Stand-in for the host's net.minecraft.client.renderer.entity.RabbitRenderer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.animal.rabbit.AdultRabbitModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;

public class RabbitRenderer extends AgeableMobRenderer<Entity, LivingEntityRenderState, AdultRabbitModel> {
}
