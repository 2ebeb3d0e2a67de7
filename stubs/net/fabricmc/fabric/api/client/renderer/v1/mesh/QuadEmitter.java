// Stand-in for the host's net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import java.util.ArrayDeque;
import java.util.Deque;

/** Emits quads, running each through the transforms pushed on it, newest first. */
public class QuadEmitter extends MutableQuadView {
    private final Deque<QuadTransform> transforms = new ArrayDeque<>();

    public QuadEmitter(QuadAtlas atlas) {
        super(atlas);
    }

    public void pushTransform(QuadTransform transform) {
        transforms.push(transform);
    }

    /** Throws NoSuchElementException when nothing is pushed. */
    public void popTransform() {
        transforms.pop();
    }

    /** Runs the current quad through the transforms; false when one of them dropped it. */
    public boolean emit() {
        for (QuadTransform transform : transforms) {
            // Draws nothing and tells whether the quad survived; Fabric's emit outputs it and
            // returns the emitter.
            if (!transform.transform(this)) {
                return false;
            }
        }
        return true;
    }
}
