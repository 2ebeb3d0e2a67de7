// Stand-in for the host's net.minecraft.client.renderer.entity.state.LivingEntityRenderState: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

public class LivingEntityRenderState extends EntityRenderState {
    public EntityType<?> entityType;
    public boolean isBaby;
    public float ageScale = 1f;
    public float scale = 1f;
}
