// Stand-in for the host's net.minecraft.client.Options: only what this mod calls (see README, "stubs/").
package net.minecraft.client;

/** The client's settings the mod reads. */
public class Options {
    /** True while the HUD is hidden (F1). */
    public boolean hideGui;

    /** Render distance in chunks; fixed in the stand-in. */
    public int getEffectiveRenderDistance() {
        return 12;
    }
}
