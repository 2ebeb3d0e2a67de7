// Stand-in for the host's net.minecraft.client.renderer.SubmitNodeCollector: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer;

/** Collects what a renderer submits for drawing; the stand-in draws nothing. */
public interface SubmitNodeCollector {
}
