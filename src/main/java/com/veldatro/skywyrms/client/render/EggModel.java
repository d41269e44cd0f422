package com.veldatro.skywyrms.client.render;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The egg's mesh: a stack of square rings forming a single part that wobbles
 * from its base.
 */
public class EggModel extends EntityModel<EggRenderState> {

    /**
     * The mesh in data form. {@code y0, y1, size, u, v}: Y bounds from the
     * ground up, the square footprint, and the ring's UV corner.
     */
    public static final int[][] RINGS = {
            {0, 1, 6, 36, 14}, {1, 2, 8, 32, 26},
            {2, 6, 10, 0, 0}, {6, 9, 9, 0, 14}, {9, 11, 8, 0, 26},
            {11, 12, 7, 0, 36},
            {12, 13, 5, 40, 4}, {13, 14, 3, 40, 0},
    };

    private final ModelPart egg;

    public EggModel(ModelPart root) {
        super(root);
        this.egg = root.getChild("egg");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        CubeListBuilder cubes = CubeListBuilder.create();
        for (int[] ring : RINGS) {
            float s = ring[2];
            // Boxes hang upward from the pivot: the ring spans -y1 to -y0, centred on X and Z.
            cubes.texOffs(ring[3], ring[4]).addBox(-s / 2, -ring[1], -s / 2, s, ring[1] - ring[0], s);
        }
        // The pivot sits at the model's ground line, 24 units down, so wobble swings from the
        // base.
        root.addOrReplaceChild("egg", cubes, PartPose.offset(0.0F, 24.0F, 0.0F));
        // Must match the size of the egg texture sheets.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(EggRenderState state) {
        super.setupAnim(state);
        pose(state);
    }

    private void pose(EggRenderState state) {
        // The phase fixes the wobble axis for each egg: Z gets cosine and X gets a damped sine
        // share.
        this.egg.zRot = state.wobble * (float) Math.cos(state.wobblePhase * 0.37F);
        this.egg.xRot = state.wobble * (float) Math.sin(state.wobblePhase * 0.37F) * 0.6F;
    }
}
