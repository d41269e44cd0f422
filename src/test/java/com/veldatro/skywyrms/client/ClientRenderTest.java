/*
 * Tests the registered dragon and egg renderers by building each from its provider with every
 * layer definition and reading the models it submits to a SubmitNodeCollector. Dragons and eggs
 * are placed in the client level of a TestGame made for each test instance. The tests cover render
 * types and textures, posing from the rest pose, hatchling scale, hiding the ridden dragon, the
 * egg's wobble and glow stages, shipped texture files and the see-through modes.
 */
package com.veldatro.skywyrms.client;

import static com.veldatro.skywyrms.entity.DragonKind.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.anim.AnimState;
import com.veldatro.skywyrms.client.render.*;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.*;
import com.veldatro.skywyrms.registry.ModEntities;
import java.util.*;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.rendering.v1.*;
import net.minecraft.client.CameraType;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.*;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.*;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** J22 dragon renderer, J23 egg renderer, and the rules they rest on. */
class ClientRenderTest {
    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own
     * TestGame.
     */
    final TestGame game = TestGame.start();

    /** The renderer made by the registered provider, with every registered layer definition. */
    @SuppressWarnings("unchecked")
    static <R> R renderer(EntityType<?> type) {
        Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();
        // Every layer definition is built up front so the context can bake any layer the renderer
        // asks for. The unchecked cast leaves the type check to the caller's assignment.
        ModelLayerRegistry.LAYERS.forEach((at, def) -> layers.put(at, def.createLayerDefinition()));
        return (R) EntityRendererRegistry.RENDERERS.get(type).create(new EntityRendererProvider.Context(layers));
    }

    DragonEntity dragon(DragonKind body, DragonKind blood) {
        DragonEntity d = ModEntities.type(body).create(game.mc.level, EntitySpawnReason.TRIGGERED);
        d.setGenes(DragonGenes.wild(body, blood, RandomSource.create()), true);
        d.snapTo(0.5, 64, 4);
        game.mc.level.addFreshEntity(d);
        return d;
    }

    static <S extends EntityRenderState> List<SubmitNodeCollector.ModelSubmit> submit(EntityRenderer<?, S> r, S state) {
        SubmitNodeCollector nodes = new SubmitNodeCollector();
        r.submit(state, new PoseStack(), nodes);
        // Models come back in submission order, and tests compare whole lists, so body-before-glow
        // order matters.
        return nodes.models;
    }

    static List<Object> types(List<SubmitNodeCollector.ModelSubmit> models) {
        return models.stream().map(m -> (Object) m.renderType()).toList();
    }

    static List<List<Float>> pose(EntityModel<?> model) {
        // Snapshots each part's offsets, rotations, x scale and visibility as 1 or 0, so two poses
        // compare by List equality.
        return model.root().getAllParts().stream()
                .map(p -> List.of(p.x, p.y, p.z, p.xRot, p.yRot, p.zRot, p.xScale, p.visible ? 1f : 0f)).toList();
    }

    @Test
    void dragonRendererPosesTexturesGlowsScalesAndHidesFromRider() {
        DragonRenderer r = renderer(ModEntities.type(EMBER));
        DragonEntity d = dragon(EMBER, EMBER);
        game.tick(2);
        DragonRenderState rest = r.createRenderState(d, 1);
        List<SubmitNodeCollector.ModelSubmit> adult = submit(r, rest);
        assertEquals(List.of(RenderTypes.entityCutoutNoCull(Skywyrms.id("textures/entity/ember_wyrm.png")),
                RenderTypes.eyes(Skywyrms.id("textures/entity/ember_wyrm_glow.png"))), types(adult));
        // Reads the renderer's single model, which every submit poses again, so the snapshot must
        // follow the submit it belongs to.
        List<List<Float>> restPose = pose(r.getModel());
        // Walking, flying and breathing must each move some part. Resubmitting the rest state must
        // then restore the exact rest pose.
        List<Consumer<AnimState>> moves = List.of(a -> a.walkSpeed = a.walkPos = 1, a -> a.fly = 1, a -> a.breath = 1);
        for (Consumer<AnimState> move : moves) {
            DragonRenderState s = r.createRenderState(d, 1);
            move.accept(s.anim);
            submit(r, s);
            assertNotEquals(restPose, pose(r.getModel()));
        }
        submit(r, rest);
        assertEquals(restPose, pose(r.getModel()), "each frame poses from the rest pose");

        DragonEntity hybrid = dragon(EMBER, FROST);
        hybrid.makeHatchling(1000);
        List<SubmitNodeCollector.ModelSubmit> baby = submit(r, r.createRenderState(hybrid, 1));
        assertEquals(List.of(RenderTypes.entityCutoutNoCull(Skywyrms.id("textures/entity/hybrid/ember_frost.png")),
                RenderTypes.eyes(Skywyrms.id("textures/entity/hybrid/ember_frost_glow.png"))), types(baby));
        // An ember-bodied, frost-blooded hatchling uses the hybrid textures and renders at 0.32 of
        // the adult's x scale.
        assertEquals(0.32f, baby.get(0).pose().getScale(new Vector3f()).x / adult.get(0).pose().getScale(new Vector3f()).x, 1e-4);

        ModConfig.get().riderSeeThrough = "always";
        d.setSaddled(true);
        assertTrue(game.mc.player.startRiding(d));
        // With riderSeeThrough at always, the ridden dragon submits nothing on its rider's client.
        assertEquals(List.of(), submit(r, r.createRenderState(d, 1)), "body and glow hidden from the rider");
        ModConfig.get().riderSeeThrough = "off";
    }

    @Test
    void eggRendererTexturesGlowAndWobbles() {
        EggRenderer r = renderer(ModEntities.egg());
        DragonEggEntity egg = egg(FROST, STORM);
        // At full progress, the shell texture comes from body and blood, and the glow comes from
        // the blood and stage 2.
        egg.setProgressTicks(ModConfig.get().eggHatchTicks());
        assertEquals(List.of(RenderTypes.entityCutoutNoCull(Skywyrms.id("textures/entity/egg/frost_storm.png")),
                RenderTypes.eyes(Skywyrms.id("textures/entity/egg/glow_storm_2.png"))), types(submit(r, r.createRenderState(egg, 0))));
        ModelPart shell = r.getModel().root().getChild("egg");
        assertEquals(0f, Math.abs(shell.xRot) + Math.abs(shell.zRot));
        // The shell starts level. A crack event tilts it, and after 24 ticks the wobble is back to
        // exactly zero.
        egg.handleEntityEvent(DragonEggEntity.EVENT_CRACK);
        submit(r, r.createRenderState(egg, 0.5f));
        assertNotEquals(0f, Math.abs(shell.xRot) + Math.abs(shell.zRot));
        game.tick(24);
        submit(r, r.createRenderState(egg, 0.5f));
        assertEquals(0f, Math.abs(shell.xRot) + Math.abs(shell.zRot), "the wobble dies down");
    }

    DragonEggEntity egg(DragonKind body, DragonKind blood) {
        DragonEggEntity egg = ModEntities.egg().create(game.mc.level, EntitySpawnReason.TRIGGERED);
        egg.setGenes(DragonGenes.wild(body, blood, RandomSource.create()));
        egg.snapTo(2.5, 64, 0.5);
        game.mc.level.addFreshEntity(egg);
        return egg;
    }

    @Test
    void texturePathPerBodyAndBlood() {
        assertEquals(Skywyrms.id("textures/entity/void_wyrm_glow.png"), DragonRenderer.texture(VOID, VOID, true));
        assertEquals(Skywyrms.id("textures/entity/hybrid/void_tide.png"), DragonRenderer.texture(VOID, TIDE, false));
        EggRenderer eggs = renderer(ModEntities.egg());
        EggRenderState state = eggs.createRenderState();
        // Every body and blood pair must ship both dragon textures and its egg texture under
        // /assets/skywyrms/.
        for (DragonKind body : DragonKind.values()) {
            for (DragonKind blood : DragonKind.values()) {
                state.body = body;
                state.blood = blood;
                for (Identifier id : List.of(DragonRenderer.texture(body, blood, false), DragonRenderer.texture(body, blood, true),
                        eggs.getTextureLocation(state))) {
                    assertNotNull(getClass().getResource("/assets/skywyrms/" + id.getPath()), id + " is shipped");
                }
            }
        }
        state.body = TIDE;
        state.blood = EMBER;
        assertEquals(Skywyrms.id("textures/entity/egg/tide_ember.png"), eggs.getTextureLocation(state));
    }

    @Test
    void eggGlowStageByProgress() {
        EggRenderer r = renderer(ModEntities.egg());
        DragonEggEntity egg = egg(TIDE, TIDE);
        long hatch = ModConfig.get().eggHatchTicks();
        // Glow stage is 0 below 75 percent, 1 from 75 to 89 and 2 from 90 up. The pairs sit on
        // both sides of each threshold.
        int[][] percentStage = {{0, 0}, {74, 0}, {75, 1}, {89, 1}, {90, 2}, {100, 2}};
        for (int[] ps : percentStage) {
            // Rounds up to the fewest ticks reaching the percentage. For example, with 1001 hatch
            // ticks, 75 gives (75075 + 99) / 100 = 751, whereas 750 would fall short.
            egg.setProgressTicks((int) ((hatch * ps[0] + 99) / 100));
            assertEquals(ps[1], r.createRenderState(egg, 0).stage, ps[0] + "%");
        }
    }

    @Test
    void seeThroughModes() {
        DragonEntity ridden = dragon(EMBER, EMBER), other = dragon(FROST, FROST);
        ridden.setSaddled(true);
        game.mc.player.startRiding(ridden);
        ModConfig config = ModConfig.get();
        game.mc.options.setCameraType(CameraType.FIRST_PERSON);
        // Off never applies. FirstPerson applies only in first person and only to the ridden
        // dragon, and always applies in third person too.
        config.riderSeeThrough = "off";
        assertFalse(DragonRenderer.seeThrough(ridden));
        config.riderSeeThrough = "FirstPerson";
        assertTrue(DragonRenderer.seeThrough(ridden));
        assertFalse(DragonRenderer.seeThrough(other), "only the ridden dragon");
        game.mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        assertFalse(DragonRenderer.seeThrough(ridden));
        config.riderSeeThrough = "always";
        assertTrue(DragonRenderer.seeThrough(ridden));
        // Restores the config and camera for later tests.
        config.riderSeeThrough = "off";
        game.mc.options.setCameraType(CameraType.FIRST_PERSON);
    }
}
