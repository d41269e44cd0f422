// Stand-in for RenderTypes (Minecraft): render type factories, one cached instance per texture.
package net.minecraft.client.renderer.rendertype;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final Map<Identifier, RenderType> EYES = new HashMap<>();
    private static final Map<Identifier, RenderType> ENTITY_CUTOUT_NO_CULL = new HashMap<>();

    private RenderTypes() {}

    /** Emissive, additive: drawn full-bright over the body. */
    public static RenderType eyes(Identifier texture) {
        return EYES.computeIfAbsent(texture, t -> new RenderType("eyes", t));
    }

    public static RenderType entityCutoutNoCull(Identifier texture) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> new RenderType("entity_cutout_no_cull", t));
    }
}
