// Stand-in for the host's net.minecraft.client.model.geom.ModelLayerLocation: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/** Names one model layer: the model's id and the layer within it. */
public record ModelLayerLocation(Identifier model, String layer) {

    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
