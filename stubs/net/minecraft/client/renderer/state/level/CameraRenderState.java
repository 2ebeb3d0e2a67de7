// Stand-in for the host's net.minecraft.client.renderer.state.level.CameraRenderState: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
