// Stand-in for the host's net.minecraft.client.model.animal.rabbit.AdultRabbitModel: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.animal.rabbit;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/** Takes its parts from the root by name, as the game's model does; a missing part throws. */
public class AdultRabbitModel extends EntityModel<LivingEntityRenderState> {
    private final ModelPart head;
    private final ModelPart leftEar;
    private final ModelPart rightEar;
    private final ModelPart nose;
    private final ModelPart body;
    private final ModelPart tail;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;

    public AdultRabbitModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        leftEar = head.getChild("left_ear");
        rightEar = head.getChild("right_ear");
        nose = head.getChild("nose");
        body = root.getChild("body");
        tail = root.getChild("tail");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
    }
}
