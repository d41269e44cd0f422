/*
 * Drives the rider's client side in a running test game and checks what it produces. It covers
 * mounting the local player, copying held keys into DragonEntity's static key flags, sending
 * ability presses as payload bytes, showing overlay hints and then the HUD bar, the dive-wind
 * sound and the breath particles. ride() and abilityPayloads() are the shared setup. The payload
 * wrapper forwards each press to the real receiver, so the server-side dragon still reacts while
 * the test records the bytes. JUnit makes a new instance for each test method, so the game field
 * is started once per test.
 */
package com.veldatro.skywyrms.client;

import static com.veldatro.skywyrms.entity.DragonKind.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.*;
import com.veldatro.skywyrms.net.AbilityPayload;
import com.veldatro.skywyrms.registry.ModEntities;
import com.veldatro.skywyrms.registry.ModParticles;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.*;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.particle.*;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import org.junit.jupiter.api.Test;

/** J24 rider client tick, J25 dive wind, J26 breath particles, and their rules. */
class ClientTickTest {
    final TestGame game = TestGame.start();

    /** The local player mounts a saddled dragon of the client level (after one unmounted tick). */
    DragonEntity ride(DragonKind body, DragonKind blood) {
        DragonEntity d = ModEntities.type(body).create(game.mc.level, EntitySpawnReason.TRIGGERED);
        d.setGenes(DragonGenes.wild(body, blood, RandomSource.create()), true);
        d.snapTo(0.5, 64, 4);
        d.setSaddled(true);
        game.mc.level.addFreshEntity(d);
        game.tick(1);
        // The mount is asserted here, so a refused startRiding fails during setup rather than in a
        // later, less clear check.
        assertTrue(game.mc.player.startRiding(d));
        return d;
    }

    /** Counts the ability payloads the loader hands to the server receiver. */
    @SuppressWarnings("unchecked")
    List<Byte> abilityPayloads() {
        List<Byte> sent = new ArrayList<>();
        // The original handler is fetched first and called inside the wrapper after the byte is
        // recorded. The list therefore holds presses and releases in the order they were sent,
        // while the server dragon still gets each one.
        var receiver = (ServerPlayNetworking.PlayPayloadHandler<AbilityPayload>) ServerPlayNetworking.RECEIVERS.get(AbilityPayload.TYPE);
        ServerPlayNetworking.RECEIVERS.put(AbilityPayload.TYPE, (ServerPlayNetworking.PlayPayloadHandler<AbilityPayload>) (p, ctx) -> {
            sent.add(p.ability());
            receiver.receive(p, ctx);
        });
        return sent;
    }

    static String key(Component c) {
        // Keeps the text between "translatable{" and the first comma of toString(), which is the
        // translation key; a component whose string does not match the pattern comes back
        // unchanged.
        return c.toString().replaceAll("^translatable\\{([^,]*),.*", "$1");
    }

    @Test
    void riderTickHintsThenHudAndSendsKeys() {
        DragonEntity mount = ride(EMBER, EMBER);
        // A second dragon on the server, ridden by the server player, receives the forwarded
        // payloads, so isBreathing shows that the key took effect.
        DragonEntity serverMount = game.dragon(EMBER, 0.5, 64, 4);
        serverMount.setSaddled(true);
        game.player.startRiding(serverMount);
        List<Byte> sent = abilityPayloads();

        KeyMapping[] keys = {ModKeys.DESCEND, game.mc.options.keySprint, game.mc.options.keyJump};
        for (KeyMapping k : keys) k.setDown(true);
        game.tick(1);
        // One tick with the three keys held sets all three static flags, and ticking again after
        // releasing them clears all three.
        assertTrue(DragonEntity.descendKeyDown && DragonEntity.sprintKeyDown && DragonEntity.ascendKeyDown);
        for (KeyMapping k : keys) k.setDown(false);
        ModKeys.ABILITY.setDown(true);
        game.tick(3);
        assertFalse(DragonEntity.descendKeyDown || DragonEntity.sprintKeyDown || DragonEntity.ascendKeyDown);
        // Holding the ability key for three ticks yields a single byte 1, so the press is sent
        // once rather than once per tick.
        assertEquals(List.of((byte) 1), sent);
        assertTrue(serverMount.isBreathing(), "the server dragon took the key");
        ModKeys.ABILITY.setDown(false);
        game.tick(126);
        assertEquals(List.of((byte) 1, (byte) 0), sent);
        assertFalse(serverMount.isBreathing());

        List<Component> shown = game.mc.player.overlayMessages;
        // The player rode for 1 + 3 + 126 = 130 ticks. The first 120 ticks (6 s) show a hint every
        // 10 ticks, giving 12, and the last 10 ticks show the HUD every 4 ticks, giving 2. Index
        // 11 is therefore the last hint and index 13 the last HUD.
        assertEquals(12 + 2, shown.size(), "a hint every 10 ticks for 6 s, then the HUD every 4 ticks");
        assertEquals("message.skywyrms.controls", key(shown.get(11)));
        assertEquals(HudBar.build(mount).getString(), shown.get(13).getString());
    }

    @Test
    void abilityKeyOnlyWhileRidingAndSafeHint() {
        List<Byte> sent = abilityPayloads();
        ModKeys.ABILITY.setDown(true);
        game.tick(2);
        assertEquals(List.of(), sent, "no press is sent unless riding");
        // With sneakFliesDown on, the first hint is the controls_safe variant; the setting is put
        // back at the end so later tests start with it off.
        ModConfig.get().sneakFliesDown = true;
        DragonEntity mount = ride(FROST, FROST);
        // The key has been down since before mounting, so the first mounted tick sends the press.
        game.tick(1);
        assertEquals(List.of((byte) 1), sent);
        assertEquals("message.skywyrms.controls_safe", key(game.mc.player.overlayMessages.get(0)));
        game.mc.player.stopRiding();
        game.tick(1);
        assertEquals(List.of((byte) 1, (byte) 0), sent, "leaving the dragon releases the key");
        ModKeys.ABILITY.setDown(false);
        ModConfig.get().sneakFliesDown = false;
    }

    @Test
    void diveWindFollowsTheStoopAndStops() {
        DragonEntity mount = ride(STORM, STORM);
        mount.setFlying(true);
        mount.snapTo(0.5, 200, 4);
        List<SoundInstance> played = game.mc.getSoundManager().played;
        for (int i = 0; i < 10; i++) {
            // The downward speed is set again before every tick so the stoop keeps building,
            // whatever the tick does to the motion.
            mount.setDeltaMovement(0, -2, 0);
            game.tick(1);
        }
        DiveWindSound wind = (DiveWindSound) played.stream().filter(s -> s instanceof DiveWindSound).findFirst().orElseThrow();
        // Pitch is 0.85 plus 0.35 per unit of stoop, so a stoop of 1 would give 1.2.
        assertEquals(0.85f + 0.35f * mount.anim.stoop, wind.getPitch(), 1e-5);
        float loud = wind.getVolume();
        assertTrue(loud > 0.3f, "volume " + loud);
        for (int i = 0; i < 20; i++) {
            mount.setDeltaMovement(0, 0, 0);
            game.tick(1);
        }
        // After 20 level ticks the volume has dropped along with the stoop but the sound still
        // plays; it stops only after a further 60 quiet ticks.
        assertTrue(wind.getVolume() < loud && !wind.isStopped(), "fades with the stoop");
        game.tick(60);
        assertTrue(wind.isStopped(), "stops once the dive has been quiet");
        for (int i = 0; i < 10; i++) {
            mount.setDeltaMovement(0, -2, 0);
            game.tick(1);
        }
        // A new dive starts a fresh DiveWindSound, the newest entry in the played list, instead of
        // restarting the stopped one.
        DiveWindSound again = (DiveWindSound) played.get(played.size() - 1);
        assertNotSame(wind, again);
        game.mc.player.stopRiding();
        game.tick(1);
        assertTrue(again.isStopped(), "stops when the rider leaves");
    }

    @Test
    void breathParticlesLiveGrowFadeAndMoveByStyle() throws ReflectiveOperationException {
        // alpha is read by reflection from SingleQuadParticle because the fade checks need the raw
        // value.
        Field alpha = SingleQuadParticle.class.getDeclaredField("alpha");
        alpha.setAccessible(true);
        for (ModParticles.Style style : ModParticles.Style.values()) {
            game.mc.level.addParticle(ModParticles.type(style), 0.5, 70, 0.5, 0.4, 0, 0);
            List<Particle> live = game.mc.particleEngine.particles;
            SingleQuadParticle p = (SingleQuadParticle) live.get(live.size() - 1);
            int life = p.getLifetime();
            // The lifetime must lie in the closed range from life to life + lifeVariation.
            assertTrue(life >= style.life && life <= style.life + style.lifeVariation, style + " life " + life);
            float start = p.getQuadSize(0);
            game.tick(1);
            double x1 = p.getPos().x;
            game.tick(1);
            // Each style is launched at an x velocity of 0.4, and the x step between the first and
            // second tick must equal 0.4 × friction.
            assertEquals(0.4 * style.friction, p.getPos().x - x1, 1e-6, style + " friction");
            // Positive gravity must pull the particle below 70 and negative gravity lift it above.
            // The int casts compare signs of -1, 0 or 1, so zero gravity means no vertical change.
            assertEquals((int) -Math.signum(style.gravity), (int) Math.signum(p.getPos().y - 70), style + " gravity");
            assertEquals(style == ModParticles.Style.DUST ? 0.75f : 1f, alpha.getFloat(p), style + " opaque early");
            // Added to the 2 ticks already run, this brings the particle to its full lifetime,
            // where the size ratio and alpha must have reached their end values.
            game.tick(life - 2);
            assertEquals(style.endSize / style.startSize, p.getQuadSize(0) / start, 1e-4, style + " grows");
            assertEquals(0f, alpha.getFloat(p), style + " faded");
            game.tick(1);
            // One tick past its lifetime the particle is dead and gone from the engine's list.
            assertFalse(p.isAlive() || live.contains(p), style + " dies at its lifetime");
            // A second particle, 0.3 above y 64 and moving down at 1 per tick, checks collision:
            // styles with physics stay at or above 64 and the others pass below.
            game.mc.level.addParticle(ModParticles.type(style), 0.5, 64.3, 0.5, 0, -1, 0);
            Particle fall = live.get(live.size() - 1);
            game.tick(1);
            assertEquals(style.physics, fall.getPos().y >= 64, style + " physics");
        }
    }

    @Test
    void hudMoveMatchesFontAdvancesAndRingLightsBySegments() throws Exception {
        Map<Character, Integer> advance = new HashMap<>();
        // Reads each glyph's advance from the first provider of the HUD font, so the move check
        // uses the shipped font data.
        try (var in = new InputStreamReader(getClass().getResourceAsStream("/assets/skywyrms/font/hud.json"))) {
            JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("providers").get(0).getAsJsonObject()
                    .getAsJsonObject("advances").entrySet().forEach(e -> advance.put(e.getKey().charAt(0), e.getValue().getAsInt()));
        }
        for (int px = -300; px <= 100; px++) {
            // For every offset from -300 to 100, the advances of the glyphs returned by
            // HudBar.move must add up to exactly that many pixels.
            assertEquals(px, HudBar.move(px).chars().map(c -> advance.get((char) c)).sum(), "move " + px);
        }
        DragonEntity hybrid = ride(EMBER, FROST);
        // Pairs of energy percent and lit ring segments out of 24, consistent with rounding energy
        // × 24 / 100. For example, 3% gives 0.72 and lights one segment, while 2% gives 0.48 and
        // lights none.
        int[][] energyLit = {{0, 0}, {2, 0}, {3, 1}, {50, 12}, {100, 24}};
        for (int[] el : energyLit) {
            hybrid.setEnergy(el[0]);
            Component hud = HudBar.build(hybrid);
            // Lit segments are counted as characters in the range 0xE061 to 0xE061 + 23.
            assertEquals(el[1], hud.getString().chars().filter(c -> c >= 0xE061 && c < 0xE061 + 24).count(), el[0] + "%");
            // After the ring, the text names the body's ability, the blood's element and the
            // energy percent.
            assertTrue(hud.getString().endsWith("ability.skywyrms.fire_breath + element.skywyrms.frost " + el[0] + "%"));
        }
        List<Component> parts = HudBar.build(hybrid).getSiblings();
        assertEquals(EMBER.color(), parts.get(1).getStyle().color(), "first segment in the body's color");
        assertEquals(FROST.color(), parts.get(24).getStyle().color(), "last segment in the blood's color");
    }
}
