// Stand-in for the host's net.minecraft.client.renderer.entity.ZombifiedPiglinRenderer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.Entity;

public class ZombifiedPiglinRenderer
        extends LivingEntityRenderer<Entity, HumanoidRenderState, HumanoidModel<HumanoidRenderState>> {
}
