// Stand-in for the host's net.minecraft.client.model.animal.equine.HorseModel: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.animal.equine;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Takes its parts by name as the game's equine model does: the body, the head parts and the four
 * legs from the root, the tail from the body. A missing part throws.
 */
public class HorseModel extends EntityModel<LivingEntityRenderState> {
    public HorseModel(ModelPart root) {
        super(root);
        root.getChild("body").getChild("tail");
        root.getChild("head_parts");
        root.getChild("right_hind_leg");
        root.getChild("left_hind_leg");
        root.getChild("right_front_leg");
        root.getChild("left_front_leg");
    }
}
