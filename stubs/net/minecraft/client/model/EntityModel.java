// Stand-in for the host's net.minecraft.client.model.EntityModel: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** A model over a baked part tree, posed from a render state before it is drawn. */
public abstract class EntityModel<S extends EntityRenderState> {
    protected final ModelPart root;

    protected EntityModel(ModelPart root) {
        this.root = root;
    }

    /**
     * Empty here; the game's version resets every part to its default pose.
     */
    public void setupAnim(S state) {
    }
}
