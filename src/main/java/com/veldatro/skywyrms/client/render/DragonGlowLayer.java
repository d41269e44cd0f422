package com.veldatro.skywyrms.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.veldatro.skywyrms.entity.DragonKind;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/**
 * The emissive glow pass. EyesLayer asks for a single render type, so one is
 * baked per blood {@link DragonKind} here and the one used is picked per frame
 * in {@link #submit} from {@link DragonRenderState#blood}.
 */
public class DragonGlowLayer extends EyesLayer<DragonRenderState, DragonModel> {

    /** One render type per blood kind, indexed by ordinal. */
    private final RenderType[] renderTypes = new RenderType[DragonKind.values().length];

    /**
     * Holds the blood kind for the submit in progress; renderType reads it during super.submit.
     */
    private DragonKind current;

    public DragonGlowLayer(RenderLayerParent<DragonRenderState, DragonModel> parent, DragonKind kind) {
        super(parent);
        this.current = kind;
        for (DragonKind variant : DragonKind.values()) {
            // Textures pair this renderer's body kind with each blood kind as a glow texture.
            renderTypes[variant.ordinal()] = RenderTypes.eyes(DragonRenderer.texture(kind, variant, true));
        }
    }

    @Override
    public RenderType renderType() {
        return renderTypes[current.ordinal()];
    }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector nodes, int packedLight,
                       DragonRenderState state, float yRot, float xRot) {
        // the body is hidden in see-through mode, so skip its glow too
        if (state.seeThrough) {
            return;
        }
        // Must be set before super.submit, which asks renderType for the layer to draw.
        current = state.blood;
        super.submit(pose, nodes, packedLight, state, yRot, xRot);
    }
}
