// Stand-in for the host's net.minecraft.client.renderer.fog.FogData: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.fog;

import org.joml.Vector4f;

/** Fog distances in blocks and the fog colour (r, g, b, a in 0..1). */
public class FogData {
    public float renderDistanceStart;
    public float renderDistanceEnd;
    public float skyEnd;
    public float cloudEnd;
    public final Vector4f color = new Vector4f();
}
