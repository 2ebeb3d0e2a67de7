// Stand-in for the host's net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableQuadView: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import org.joml.Vector2f;

/** A quad being built: the atlas it is textured from and the UV of each of its four vertices. */
public class MutableQuadView {
    private final QuadAtlas atlas;
    private final float[] u = new float[4];
    private final float[] v = new float[4];

    public MutableQuadView(QuadAtlas atlas) {
        this.atlas = atlas;
    }

    public QuadAtlas atlas() {
        return atlas;
    }

    /** Writes vertex {@code vertex}'s UV into {@code target} and returns it. */
    public Vector2f copyUv(int vertex, Vector2f target) {
        return target.set(u[vertex], v[vertex]);
    }

    public MutableQuadView uv(int vertex, float u, float v) {
        this.u[vertex] = u;
        this.v[vertex] = v;
        return this;
    }
}
