/*
 * Emissive glow pass for dragon eggs. The constructor bakes an eyes render type for each blood
 * kind at each of three glow stages. submit stores the index for the egg being drawn, so that
 * renderType(), which the base submit reads, returns the matching entry.
 */
package com.veldatro.skywyrms.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.entity.DragonKind;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * The egg's emissive pass: one glow texture per (blood, stage), all baked here
 * and the one used picked per frame.
 */
public class EggGlowLayer extends EyesLayer<EggRenderState, EggModel> {

    private static final int KINDS = DragonKind.values().length;

    /**
     * The entries are laid out flat, three stages per blood kind.
     */
    private final RenderType[] renderTypes = new RenderType[KINDS * 3];

    private int current;

    public EggGlowLayer(RenderLayerParent<EggRenderState, EggModel> parent) {
        super(parent);
        for (DragonKind blood : DragonKind.values()) {
            for (int stage = 0; stage < 3; stage++) {
                Identifier glow = Skywyrms.id("textures/entity/egg/glow_" + blood.element() + "_" + stage + ".png");
                // The index is blood.ordinal() * 3 + stage, so blood ordinal 2 at stage 1 lands at
                // 7. A stage outside 0..2 would select another kind's entry or run past the array.
                this.renderTypes[blood.ordinal() * 3 + stage] = RenderTypes.eyes(glow);
            }
        }
    }

    @Override
    public RenderType renderType() {
        return this.renderTypes[this.current];
    }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector nodes, int packedLight, EggRenderState state,
                       float yRot, float xRot) {
        // This must be set before super.submit, because that call is what reads renderType().
        this.current = state.blood.ordinal() * 3 + state.stage;
        super.submit(pose, nodes, packedLight, state, yRot, xRot);
    }
}
