// Stand-in for the host's net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadTransform: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

/** Edits a quad before it is emitted; false drops the quad. */
@FunctionalInterface
public interface QuadTransform {
    boolean transform(MutableQuadView quad);
}
