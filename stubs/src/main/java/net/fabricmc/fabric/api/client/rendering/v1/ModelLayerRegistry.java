// Stand-in for ModelLayerRegistry (Fabric API): the layer definition provider of each model layer.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class ModelLayerRegistry {
    /**
     * Public map of registered layers for tests to read; Fabric's class exposes no such field.
     */
    public static final Map<ModelLayerLocation, LayerDefinitionProvider> LAYERS = new LinkedHashMap<>();

    private ModelLayerRegistry() {
    }

    public static void registerModelLayer(ModelLayerLocation location, LayerDefinitionProvider provider) {
        LAYERS.put(location, provider);
    }

    @FunctionalInterface
    public interface LayerDefinitionProvider {
        LayerDefinition createLayerDefinition();
    }
}
