// Stand-in for the host's net.minecraft.client.renderer.entity.AbstractBoatRenderer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.world.entity.Entity;

public abstract class AbstractBoatRenderer extends EntityRenderer<Entity, BoatRenderState> {
}
