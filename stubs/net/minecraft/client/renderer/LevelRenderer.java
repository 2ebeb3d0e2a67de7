// Stand-in for the host's net.minecraft.client.renderer.LevelRenderer: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer;

/** Draws the world; the stand-in draws nothing, so rebuild requests do nothing. */
public class LevelRenderer {

    public void allChanged() {
    }

    public void setSectionRangeDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    }
}
