// Stand-in for the host's net.minecraft.client.model.geom.ModelLayers: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/** The game's model layers that this mod names. */
public final class ModelLayers {
    public static final ModelLayerLocation ZOMBIE = main("zombie");
    public static final ModelLayerLocation ZOMBIE_BABY = main("zombie_baby");
    public static final ModelLayerLocation HORSE = main("horse");
    public static final ModelLayerLocation HORSE_BABY = main("horse_baby");
    public static final ModelLayerLocation RABBIT = main("rabbit");
    public static final ModelLayerLocation RABBIT_BABY = main("rabbit_baby");

    private ModelLayers() {
    }

    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), "main");
    }
}
