// Stand-in for the host's net.minecraft.client.model.geom.ModelPart: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.belradex.tgtne.client.mixin.ModelPartAccessor;

/**
 * A baked model part: its pose, its boxes and its named children. It implements the mod's
 * ModelPartAccessor itself, as every part does in the game once that accessor mixin is applied.
 */
public final class ModelPart implements ModelPartAccessor {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale, yScale, zScale;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose pose) {
        this.cubes = cubes;
        this.children = children;
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
        xScale = pose.xScale();
        yScale = pose.yScale();
        zScale = pose.zScale();
    }

    /** The named child; throws NoSuchElementException when this part has none by that name. */
    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** What the applied accessor mixin generates: this part's own map of children. */
    @Override
    public Map<String, ModelPart> tgtne_children() {
        return children;
    }

    /** One box in model pixels, with the texture offset its faces start at. */
    public record Cube(int texU, int texV, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
    }
}
