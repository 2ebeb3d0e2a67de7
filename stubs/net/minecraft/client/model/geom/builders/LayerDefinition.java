// Stand-in for the host's net.minecraft.client.model.geom.builders.LayerDefinition: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** A mesh together with the size of the texture it is drawn with. */
public class LayerDefinition {
    private final MeshDefinition mesh;
    private final int textureWidth;
    private final int textureHeight;

    private LayerDefinition(MeshDefinition mesh, int textureWidth, int textureHeight) {
        this.mesh = mesh;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public static LayerDefinition create(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh, textureWidth, textureHeight);
    }

    /** The same texture size on the transformed mesh. */
    public LayerDefinition apply(MeshTransformer transformer) {
        return new LayerDefinition(transformer.apply(mesh), textureWidth, textureHeight);
    }

    /** Bakes the whole tree; each call gives new parts. */
    public ModelPart bakeRoot() {
        // The texture size is unused here; the game bakes the boxes' texture coordinates against
        // it.
        return mesh.getRoot().bake();
    }
}
