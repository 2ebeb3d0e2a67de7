// Stand-in for the host's net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Keeps each extra model layer's provider; the client's entity model set asks them for their layers. */
public final class ModelLayerRegistry {
    private static final Map<ModelLayerLocation, TexturedLayerDefinitionProvider> LAYERS = new LinkedHashMap<>();

    private ModelLayerRegistry() {}

    public static void registerModelLayer(ModelLayerLocation layer, TexturedLayerDefinitionProvider provider) {
        LAYERS.put(layer, provider);
    }

    /** Stand-in only: a new definition from each registered provider, as a resource load makes them. */
    public static Map<ModelLayerLocation, LayerDefinition> createLayers() {
        Map<ModelLayerLocation, LayerDefinition> layers = new LinkedHashMap<>();
        LAYERS.forEach((layer, provider) -> layers.put(layer, provider.createLayer()));
        return layers;
    }

    @FunctionalInterface
    public interface TexturedLayerDefinitionProvider {
        LayerDefinition createLayer();
    }
}
