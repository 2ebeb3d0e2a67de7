// Stand-in for the host's net.minecraft.client.model.geom.builders.MeshTransformer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.geom.builders;

/** Turns one mesh into another, e.g. an adult mesh into its baby version. */
@FunctionalInterface
public interface MeshTransformer {
    MeshDefinition apply(MeshDefinition mesh);

    /** Scales the whole mesh about the model origin by {@code factor}. */
    static MeshTransformer scaling(float factor) {
        // Scales only; the game's version also moves the mesh down by 24.016 × (1 − factor).
        return mesh -> new MeshDefinition(mesh.getRoot().transformed(pose -> pose.scaled(factor, factor, factor)));
    }
}
