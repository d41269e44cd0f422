// Stand-in for EntityRendererProvider (Minecraft): builds a renderer from a Context holding the layer definitions.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        private final Map<ModelLayerLocation, LayerDefinition> layers;

        /** The registered layer definitions by location. */
        public Context(Map<ModelLayerLocation, LayerDefinition> layers) { this.layers = layers; }

        /** Bakes a fresh ModelPart tree from the layer registered at this location. */
        public ModelPart bakeLayer(ModelLayerLocation location) {
            LayerDefinition definition = layers.get(location);
            if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
            return definition.bakeRoot();
        }
    }
}
