// Stand-in for LivingEntityRenderer (Minecraft): poses its model from the state and submits body and layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }

    @Override
    public M getModel() { return model; }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        state.yRot = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - state.bodyRot);
        state.xRot = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        state.ageScale = entity.getAgeScale();
    }

    /** Nothing makes an entity invisible here (no invisibility effect), so every body is drawn. */
    protected boolean isBodyVisible(S state) { return true; }

    /** Extra scaling, applied in model space (after the flip to model axes). */
    protected void scale(S state, PoseStack pose) {}

    /**
     * Turns to the body yaw, flips into model axes (y down, pixels at 1/16 after the part transforms),
     * poses the model, submits the body if visible, then every layer.
     */
    @Override
    public void submit(S state, PoseStack pose, SubmitNodeCollector nodes) {
        pose.pushPose();
        pose.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0F - state.bodyRot)));
        pose.scale(-1.0F, -1.0F, 1.0F);
        scale(state, pose);
        pose.translate(0.0F, -1.501F, 0.0F);
        model.setupAnim(state);
        if (isBodyVisible(state)) {
            nodes.submitModel(model, state, pose, RenderTypes.entityCutoutNoCull(getTextureLocation(state)), state.lightCoords);
        }
        for (RenderLayer<S, M> layer : layers) {
            layer.submit(pose, nodes, state.lightCoords, state, state.yRot, state.xRot);
        }
        pose.popPose();
        super.submit(state, pose, nodes);
    }
}
