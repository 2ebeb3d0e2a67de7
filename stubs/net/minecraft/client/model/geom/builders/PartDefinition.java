// Stand-in for the host's net.minecraft.client.model.geom.builders.PartDefinition: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** An unbaked part: its boxes, its pose and its named children, in the order they were added. */
public class PartDefinition {
    private final List<ModelPart.Cube> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<ModelPart.Cube> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        return addOrReplaceChild(name, new PartDefinition(List.copyOf(cubes.cubes()), pose));
    }

    public PartDefinition addOrReplaceChild(String name, PartDefinition child) {
        // A replaced child's own children are dropped here; the game's version carries them over
        // to the new child.
        children.put(name, child);
        return child;
    }

    public Set<Map.Entry<String, PartDefinition>> getChildren() {
        return children.entrySet();
    }

    /** A copy whose own pose is {@code op} applied to this one; boxes and children are shared. */
    public PartDefinition transformed(UnaryOperator<PartPose> op) {
        PartDefinition copy = new PartDefinition(cubes, op.apply(pose));
        copy.children.putAll(children);
        return copy;
    }

    ModelPart bake() {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake()));
        return new ModelPart(cubes, baked, pose);
    }
}
