/*
 * Draws dragon egg entities with a texture chosen by their body and blood kinds, plus the glow
 * layer. Each frame, extractRenderState copies both kinds into the EggRenderState. It also copies
 * a glow stage taken from hatching progress, and a wobble angle that the model turns into tilts.
 */
package com.veldatro.skywyrms.client.render;

import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.entity.DragonEggEntity;
import com.veldatro.skywyrms.entity.DragonKind;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

/**
 * Renders dragon eggs: one texture per (body, blood) pair, a glow stage driven
 * by hatching progress, and a decaying wobble.
 */
public class EggRenderer extends MobRenderer<DragonEggEntity, EggRenderState, EggModel> {

    private static final int KINDS = DragonKind.values().length;

    /**
     * The texture for a pair is stored at body.ordinal() * KINDS + blood.ordinal(); for example,
     * body ordinal 1 with blood ordinal 0 sits at index KINDS.
     */
    private final Identifier[] textures = new Identifier[KINDS * KINDS];

    public EggRenderer(EntityRendererProvider.Context context) {
        super(context, new EggModel(context.bakeLayer(ModModelLayers.EGG)), 0.32F);
        for (DragonKind body : DragonKind.values()) {
            for (DragonKind blood : DragonKind.values()) {
                this.textures[body.ordinal() * KINDS + blood.ordinal()] =
                        Skywyrms.id("textures/entity/egg/" + body.element() + "_" + blood.element() + ".png");
            }
        }
        this.addLayer(new EggGlowLayer(this));
    }

    @Override
    public EggRenderState createRenderState() {
        return new EggRenderState();
    }

    @Override
    public void extractRenderState(DragonEggEntity egg, EggRenderState state, float partialTick) {
        super.extractRenderState(egg, state, partialTick);
        fill(egg, state, partialTick);
    }

    @Override
    public Identifier getTextureLocation(EggRenderState state) {
        return this.textures[state.body.ordinal() * KINDS + state.blood.ordinal()];
    }

    private static void fill(DragonEggEntity egg, EggRenderState state, float partialTick) {
        state.body = egg.body();
        state.blood = egg.blood();

        float progress = egg.progressFraction();
        // Progress 0.8 gives stage 1, 0.95 gives stage 2, and anything below 0.75 gives stage 0.
        state.stage = progress >= 0.9F ? 2 : progress >= 0.75F ? 1 : 0;

        // Subtracting partialTick from the remaining wobble ticks smooths the motion between
        // ticks. The amplitude shrinks linearly with shake / 24 while sin(shake * 1.25) swings it
        // back and forth. With strength 1, 12 ticks left and partialTick 0, the result is 0.28 *
        // 0.5 * sin(15) ≈ 0.091 radians.
        float shake = egg.wobbleTicks > 0 ? Math.max(0.0F, egg.wobbleTicks - partialTick) : 0.0F;
        state.wobble = shake <= 0.0F
                ? 0.0F
                : egg.wobbleStrength * 0.28F * (shake / 24.0F) * (float) Math.sin(shake * 1.25F);
        state.wobblePhase = egg.getId() * 3.1F; // each egg swings its own way
    }
}
