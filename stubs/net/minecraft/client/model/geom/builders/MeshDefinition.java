// Stand-in for the host's net.minecraft.client.model.geom.builders.MeshDefinition: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.geom.builders;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;

/** A model's part tree before baking. */
public class MeshDefinition {
    private final PartDefinition root;

    public MeshDefinition() {
        this(new PartDefinition(List.of(), PartPose.offsetAndRotation(0f, 0f, 0f, 0f, 0f, 0f)));
    }

    MeshDefinition(PartDefinition root) {
        this.root = root;
    }

    public PartDefinition getRoot() {
        return root;
    }
}
