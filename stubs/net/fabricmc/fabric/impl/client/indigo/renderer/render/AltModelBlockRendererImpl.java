// Stand-in for the host's net.fabricmc.fabric.impl.client.indigo.renderer.render.AltModelBlockRendererImpl: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.impl.client.indigo.renderer.render;

public class AltModelBlockRendererImpl {
}
