// Stand-in for the host's net.minecraft.client.model.animal.equine.HorseModel: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.animal.equine;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class HorseModel extends EntityModel<LivingEntityRenderState> {

    public HorseModel(ModelPart root) {
        super(root);
    }
}
