// Stand-in for EyesLayer (Minecraft): submits the parent model again, full-bright, in its own render type.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

public abstract class EyesLayer<S extends EntityRenderState, M extends EntityModel<S>> extends RenderLayer<S, M> {
    /** Block and sky light both 15. */
    private static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    protected EyesLayer(RenderLayerParent<S, M> renderer) { super(renderer); }

    public abstract RenderType renderType();

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector nodes, int packedLight, S state, float yRot, float xRot) {
        nodes.submitModel(getParentModel(), state, pose, renderType(), FULL_BRIGHT);
    }
}
