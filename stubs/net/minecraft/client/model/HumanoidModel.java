// Stand-in for the host's net.minecraft.client.model.HumanoidModel: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<S extends HumanoidRenderState> extends EntityModel<S> {

    /**
     * Looks up no parts, unlike the game's model, which needs its head, body, arms and legs.
     */
    public HumanoidModel(ModelPart root) {
        super(root);
    }
}
