// Stand-in for the host's net.minecraft.client.renderer.item.ItemStackRenderState: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.item;

/** What an item stack renders as: its layers, each with its quads. */
public class ItemStackRenderState {

    /** Adds to the value that tells two render states apart; the stand-in keeps nothing. */
    public void appendModelIdentityElement(Object element) {
    }

    public static class LayerRenderState {
    }
}
