// Stand-in for the host's net.minecraft.client.model.animal.rabbit.AdultRabbitModel: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.animal.rabbit;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/** Takes its parts from the root by name, as the game's model does; a missing part throws. */
public class AdultRabbitModel extends EntityModel<LivingEntityRenderState> {
    public AdultRabbitModel(ModelPart root) {
        super(root);
        ModelPart head = root.getChild("head");
        head.getChild("left_ear");
        head.getChild("right_ear");
        head.getChild("nose");
        root.getChild("body");
        root.getChild("tail");
        root.getChild("right_hind_leg");
        root.getChild("left_hind_leg");
        root.getChild("right_front_leg");
        root.getChild("left_front_leg");
    }
}
