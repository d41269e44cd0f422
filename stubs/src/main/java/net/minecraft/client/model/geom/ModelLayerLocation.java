// Stand-in for ModelLayerLocation (Minecraft): names one model layer, "ns:path#layer".
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
    @Override
    public String toString() { return model + "#" + layer; }
}
