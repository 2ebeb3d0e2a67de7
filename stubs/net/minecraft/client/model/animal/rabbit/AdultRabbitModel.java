// Stand-in for the host's net.minecraft.client.model.animal.rabbit.AdultRabbitModel: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.animal.rabbit;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class AdultRabbitModel extends EntityModel<LivingEntityRenderState> {

    public AdultRabbitModel(ModelPart root) {
        super(root);
    }
}
