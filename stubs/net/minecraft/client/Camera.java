// Stand-in for the host's net.minecraft.client.Camera: only what this mod calls (see README, "stubs/").
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;

/** The view: the entity it follows and what it is inside of, which the game works out each frame. */
public class Camera {
    private final Entity entity;
    private final FogType fluidInCamera;

    public Camera() {
        this(null, FogType.NONE);
    }

    public Camera(Entity entity, FogType fluidInCamera) {
        this.entity = entity;
        this.fluidInCamera = fluidInCamera;
    }

    public Entity getEntity() {
        return entity;
    }

    public FogType getFluidInCamera() {
        return fluidInCamera;
    }
}
