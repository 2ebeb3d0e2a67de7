// Stand-in for the host's net.minecraft.client.renderer.entity.state.HumanoidRenderState: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends LivingEntityRenderState {
}
