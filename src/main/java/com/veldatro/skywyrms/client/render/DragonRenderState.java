package com.veldatro.skywyrms.client.render;

import com.veldatro.skywyrms.anim.AnimState;
import com.veldatro.skywyrms.entity.DragonKind;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/** Everything the extract/submit split carries for one dragon frame. */
public class DragonRenderState extends LivingEntityRenderState {

    /** The body kind of the renderer that extracted this state. */
    public DragonKind kind = DragonKind.EMBER;

    /** The blood kind, which picks the texture and glow. */
    public DragonKind blood = DragonKind.EMBER;

    /** Animation inputs for the model. */
    public final AnimState anim = new AnimState();

    /**
     * Set per frame from the see-through config; hides both the body and its glow pass.
     */
    public boolean seeThrough;
}
