package com.veldatro.skywyrms.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;

/**
 * Renders one dragon kind: the body kind is baked into the renderer (model,
 * textures and scale), while the blood kind is read from each entity.
 */
public class DragonRenderer extends MobRenderer<DragonEntity, DragonRenderState, DragonModel> {

    private final DragonKind kind;
    private final Identifier[] textures = new Identifier[DragonKind.values().length];

    public DragonRenderer(EntityRendererProvider.Context context, DragonKind kind) {
        super(context, new DragonModel(context.bakeLayer(ModModelLayers.dragon(kind)), kind.geo()),
                1.5F * kind.scale());
        this.kind = kind;
        // one texture per blood kind for this body
        for (DragonKind blood : DragonKind.values()) {
            this.textures[blood.ordinal()] = texture(kind, blood, false);
        }
        // The glow layer is built for this body kind to match the textures of this renderer.
        this.addLayer(new DragonGlowLayer(this, kind));
    }

    /** Texture for a (body, blood) pair; mixed pairs use the hybrid textures. */
    public static Identifier texture(DragonKind body, DragonKind blood, boolean glow) {
        String suffix = glow ? "_glow.png" : ".png";
        return body == blood
                ? Skywyrms.id("textures/entity/" + body.id() + suffix)
                : Skywyrms.id("textures/entity/hybrid/" + body.element() + "_" + blood.element() + suffix);
    }

    /**
     * Whether the dragon should be hidden for its local rider: never in mode 0,
     * always while riding in mode 2, and otherwise only in first person
     * (see {@link ModConfig#seeThroughMode()}).
     */
    public static boolean seeThrough(DragonEntity dragon) {
        int mode = ModConfig.get().seeThroughMode();
        if (mode == 0) {
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        // Only the dragon the local player is riding is ever hidden.
        if (mc.player == null || mc.player.getVehicle() != dragon) {
            return false;
        }
        return mode == 2 || mc.options.getCameraType().isFirstPerson();
    }

    @Override
    public DragonRenderState createRenderState() {
        return new DragonRenderState();
    }

    @Override
    public void extractRenderState(DragonEntity entity, DragonRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Each renderer handles one body kind, so the state records which renderer filled it.
        state.kind = this.kind;
        state.blood = entity.blood();
        state.seeThrough = seeThrough(entity);
        entity.anim.fill(state.anim, entity, partialTick);
    }

    /** Hides the body while in see-through mode. */
    @Override
    protected boolean isBodyVisible(DragonRenderState state) {
        return !state.seeThrough && super.isBodyVisible(state);
    }

    @Override
    public Identifier getTextureLocation(DragonRenderState state) {
        return this.textures[state.blood.ordinal()];
    }

    @Override
    protected void scale(DragonRenderState state, PoseStack pose) {
        // Applies the kind scale along with the age scale, so young dragons shrink proportionally.
        float s = this.kind.scale() * state.ageScale;
        pose.scale(s, s, s);
    }

    @Override
    protected AABB getBoundingBoxForCulling(DragonEntity entity, float partialTick) {
        return entity.renderBounds();
    }
}
