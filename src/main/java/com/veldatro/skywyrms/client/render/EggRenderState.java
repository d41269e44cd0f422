package com.veldatro.skywyrms.client.render;

import com.veldatro.skywyrms.entity.DragonKind;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/** Everything the extract/submit split carries for one egg frame. */
public class EggRenderState extends LivingEntityRenderState {

    /**
     * The body kind chooses the egg texture together with the blood kind.
     */
    public DragonKind body = DragonKind.EMBER;
    public DragonKind blood = DragonKind.EMBER;
    /**
     * Glow stage 0..2 from hatching progress.
     */
    public int stage;

    /** Wobble angle (radians) and its per-egg phase offset. */
    public float wobble;
    public float wobblePhase;
}
