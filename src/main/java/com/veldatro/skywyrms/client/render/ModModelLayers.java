/*
 * Keeps one model layer location per dragon kind plus one for the egg, all built once when the
 * class loads. register hands each location, with a supplier for its layer definition, to a
 * caller-supplied registrar.
 */
package com.veldatro.skywyrms.client.render;

import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.entity.DragonKind;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The model layers for the dragon and egg renderers. */
public final class ModModelLayers {

    private static final Map<DragonKind, ModelLayerLocation> LAYERS = new EnumMap<>(DragonKind.class);
    public static final ModelLayerLocation EGG = new ModelLayerLocation(Skywyrms.id("dragon_egg"), "main");

    static {
        for (DragonKind kind : DragonKind.values()) {
            LAYERS.put(kind, new ModelLayerLocation(Skywyrms.id(kind.id()), "main"));
        }
    }

    private ModModelLayers() {
    }

    public static ModelLayerLocation dragon(DragonKind kind) {
        // Every kind is filled in the static block, so this finds a location for any non-null
        // kind.
        return LAYERS.get(kind);
    }

    /** Hands every dragon layer plus the egg layer to the given registrar. */
    public static void register(BiConsumer<ModelLayerLocation, Supplier<LayerDefinition>> registrar) {
        for (DragonKind kind : DragonKind.values()) {
            // The lambda delays building the mesh until the registrar calls the supplier.
            registrar.accept(ModModelLayers.dragon(kind), () -> DragonModel.createLayer(kind));
        }
        registrar.accept(ModModelLayers.EGG, EggModel::createLayer);
    }
}
