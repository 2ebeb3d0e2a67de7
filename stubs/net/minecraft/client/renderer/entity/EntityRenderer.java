// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
}
