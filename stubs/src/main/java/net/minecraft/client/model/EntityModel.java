// Stand-in for EntityModel (Minecraft): a model over a ModelPart tree, posed from a render state.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class EntityModel<T extends EntityRenderState> {
    protected final ModelPart root;
    private final List<ModelPart> allParts;

    protected EntityModel(ModelPart root) {
        this.root = root;
        this.allParts = root.getAllParts();
    }

    public ModelPart root() { return root; }

    /** Puts every part back in its baked pose; subclasses pose on top. */
    public void setupAnim(T state) {
        allParts.forEach(ModelPart::resetPose);
    }
}
