// Stand-in for the host's net.minecraft.client.model.BabyModelTransform: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model;

import java.util.Set;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.MeshTransformer;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Makes a baby mesh from an adult one. Top-level head parts move by (0, headY, headZ) and, when
 * {@code scaleHead} is set, shrink by {@code headScale}; every other top-level part moves down by
 * {@code bodyY} and shrinks by {@code bodyScale}.
 */
public class BabyModelTransform implements MeshTransformer {
    private final boolean scaleHead;
    private final float headY;
    private final float headZ;
    private final float headScale;
    private final float bodyScale;
    private final float bodyY;
    private final Set<String> headParts;

    public BabyModelTransform(Set<String> headParts) {
        this(false, 0f, 0f, headParts);
    }

    public BabyModelTransform(boolean scaleHead, float headY, float headZ, Set<String> headParts) {
        this(scaleHead, headY, headZ, 0.75f, 0.5f, 24f, headParts);
    }

    /**
     * Here headScale and bodyScale are used as factors, while the game's constructor takes
     * divisors: its default 2 gives a head of 1.5 / 2 = 0.75 and a body of 1 / 2 = 0.5, the
     * defaults used above.
     */
    public BabyModelTransform(boolean scaleHead, float headY, float headZ, float headScale, float bodyScale,
                              float bodyY, Set<String> headParts) {
        this.scaleHead = scaleHead;
        this.headY = headY;
        this.headZ = headZ;
        this.headScale = headScale;
        this.bodyScale = bodyScale;
        this.bodyY = bodyY;
        this.headParts = Set.copyOf(headParts);
    }

    @Override
    public MeshDefinition apply(MeshDefinition mesh) {
        MeshDefinition out = new MeshDefinition();
        for (var child : mesh.getRoot().getChildren()) {
            PartDefinition part = child.getValue();
            PartDefinition moved = headParts.contains(child.getKey())
                    ? part.transformed(this::head)
                    : part.transformed(pose -> pose.translated(0f, bodyY, 0f).scaled(bodyScale, bodyScale, bodyScale));
            out.getRoot().addOrReplaceChild(child.getKey(), moved);
        }
        return out;
    }

    private PartPose head(PartPose pose) {
        PartPose moved = pose.translated(0f, headY, headZ);
        return scaleHead ? moved.scaled(headScale, headScale, headScale) : moved;
    }
}
