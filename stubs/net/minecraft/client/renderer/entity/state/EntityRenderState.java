// Stand-in for the host's net.minecraft.client.renderer.entity.state.EntityRenderState: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.entity.state;

/** What an entity renderer extracted from its entity for one frame. */
public class EntityRenderState {
}
