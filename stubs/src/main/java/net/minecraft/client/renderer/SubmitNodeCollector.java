// Stand-in for SubmitNodeCollector (Minecraft): records each submitted model draw in a list, in order.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.rendertype.RenderType;
import org.joml.Matrix4f;

public class SubmitNodeCollector {
    /** One model draw: the model (posed at submit), its state, a copy of the pose matrix, type and light. */
    public record ModelSubmit(EntityModel<?> model, Object state, Matrix4f pose, RenderType renderType, int light) {}

    public final List<ModelSubmit> models = new ArrayList<>();

    public <S> void submitModel(EntityModel<? super S> model, S state, PoseStack pose, RenderType renderType, int light) {
        models.add(new ModelSubmit(model, state, new Matrix4f(pose.last().pose()), renderType, light));
    }
}
