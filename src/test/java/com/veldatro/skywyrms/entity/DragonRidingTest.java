/*
 * Drives riding end to end through the Riders helpers: mount returns the ridden dragon, keys sets
 * the rider's held inputs, and ticking the game moves both. The tests cover flight control, who
 * may mount, the client-side copy that follows the local key bindings, and sneaking in the air
 * under each sneakFliesDown setting. Tests that change the shared ModConfig restore it in finally
 * blocks.
 */
package com.veldatro.skywyrms.entity;

import static com.veldatro.skywyrms.ability.Riders.*;
import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.config.ModConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import org.junit.jupiter.api.Test;

class DragonRidingTest {
    /**
     * Reads the newest overlay message; an empty list makes the index -1 and throws.
     */
    private static String lastOverlay(ServerPlayer p) {
        return p.overlayMessages.get(p.overlayMessages.size() - 1).getString();
    }

    @Test
    void ownerMountsTurnsTakesOffFliesDivesLandsAndGetsOff() {
        TestGame g = TestGame.start();
        DragonEntity d = mount(g, DragonKind.EMBER);
        // A yaw of 90 faces negative x, so the dragon should turn toward it and later fly toward
        // smaller x.
        g.player.setYRot(90);
        keys(g.player, true, true, false);
        g.tick(3);
        assertTrue(d.isTakingOff());
        // During the first ticks of take-off the dragon keeps its spot and height while it turns
        // only part of the way.
        assertEquals(64, d.getY());
        assertEquals(0.5, d.getX());
        assertTrue(d.getYRot() > 30 && d.getYRot() < 90, "turning toward the rider's view");
        g.tick(20);
        assertTrue(d.isFlying());
        assertTrue(d.getY() > 70, "climbs while jump is held");
        assertTrue(d.getX() < -1, "flies where the rider looks");

        // Dropping the middle flag stops the climb, and pitching the view down 60 degrees drives a
        // dive that raises diveBoost above 1.1.
        keys(g.player, true, false, false);
        g.player.setXRot(60);
        double y = d.getY();
        g.tick(15);
        assertTrue(d.getY() < y - 1, "dives");
        assertTrue(d.diveBoost() > 1.1F);
        // Thirty-five more ticks bring the dive to the ground, where the boost resets to 1.
        g.tick(35);
        assertFalse(d.isFlying(), "landed");
        assertTrue(d.onGround());
        assertEquals(1F, d.diveBoost());

        // With only the last flag held on the ground, the rider gets off at ground height,
        // horizontally more than half the dragon's width from its centre.
        keys(g.player, false, false, true);
        g.tick(1);
        assertNull(g.player.getVehicle());
        assertEquals(64, g.player.getY());
        double apart = Math.hypot(g.player.getX() - d.getX(), g.player.getZ() - d.getZ());
        assertTrue(apart > d.getBbWidth() / 2, "beside it");
    }

    @Test
    void onlyTheOwnerMountsASaddledAdultWhileRidingIsAllowed() {
        TestGame g = TestGame.start();
        // Both dragons are tamed to the player. baby is a saddled hatchling and bare has no
        // saddle, so each refusal shows its own overlay key while interact still returns SUCCESS.
        DragonEntity baby = g.dragon(DragonKind.EMBER, 0.5, 64, 0.5), bare = g.dragon(DragonKind.EMBER, 0.5, 64, 0.5);
        for (DragonEntity d : new DragonEntity[] {baby, bare}) d.tameTo(g.player.getUUID());
        baby.makeHatchling(24000);
        baby.setSaddled(true);
        assertEquals(InteractionResult.SUCCESS, baby.interact(g.player, InteractionHand.MAIN_HAND));
        assertEquals("message.skywyrms.too_young_to_ride", lastOverlay(g.player));
        assertEquals(InteractionResult.SUCCESS, bare.interact(g.player, InteractionHand.MAIN_HAND));
        assertEquals("message.skywyrms.needs_saddle", lastOverlay(g.player));
        assertNull(g.player.getVehicle());

        bare.setSaddled(true);
        ServerPlayer stranger = victim(g, 2, 2);
        // A stranger gets PASS even once the saddle is on.
        assertEquals(InteractionResult.PASS, bare.interact(stranger, InteractionHand.MAIN_HAND));
        // The config is shared global state, so the finally block turns riding back on for later
        // tests.
        ModConfig.get().allowRiding = false;
        try {
            bare.interact(g.player, InteractionHand.MAIN_HAND);
            assertEquals("message.skywyrms.riding_disabled", lastOverlay(g.player));
            assertNull(g.player.getVehicle());
            // Riding is allowed just long enough to mount and is then switched off, so the next
            // tick must put the rider off.
            ModConfig.get().allowRiding = true;
            bare.interact(g.player, InteractionHand.MAIN_HAND);
            ModConfig.get().allowRiding = false;
            g.tick(1);
            assertNull(g.player.getVehicle(), "put off once riding is switched off");
        } finally {
            ModConfig.get().allowRiding = true;
        }
    }

    @Test
    void theLocalRidersJumpKeyClimbsTheClientsRide() {
        TestGame g = TestGame.start();
        // mountClient yields the client-side copy of the ridden dragon, and here the climb input
        // comes from the client's own jump binding rather than from keys.
        DragonEntity c = mountClient(g, mount(g, DragonKind.EMBER));
        c.setFlying(true);
        c.snapTo(0.5, 74, 0.5);
        g.tick(2);
        g.mc.options.keyJump.setDown(true);
        g.tick(10);
        g.mc.options.keyJump.setDown(false);
        assertTrue(c.getY() > 74.5, "the client's ride climbs " + c.getY());
    }

    @Test
    void sneakInTheAirDismountsUnlessSneakFliesDownThenItSinks() {
        // The same airborne scenario runs once for each setting, each time in a fresh game, and
        // the setting is reset afterwards.
        for (boolean fliesDown : new boolean[] {false, true}) {
            ModConfig.get().sneakFliesDown = fliesDown;
            try {
                TestGame g = TestGame.start();
                DragonEntity d = mount(g, DragonKind.EMBER), c = mountClient(g, d);
                for (DragonEntity dragon : new DragonEntity[] {d, c}) {
                    dragon.setFlying(true);
                    dragon.snapTo(0.5, 74, 0.5);
                }
                g.tick(2);
                keys(g.player, false, false, true);
                g.mc.options.keyShift.setDown(true);
                g.tick(10);
                // With sneakFliesDown off, the sneak key dismounts in the air. With it on, the
                // player stays aboard and the client's dragon sinks from 74 to below 73.
                assertEquals(fliesDown, g.player.getVehicle() == d);
                assertEquals(fliesDown, c.getY() < 73, "the client's ride sinks " + c.getY());
            } finally {
                ModConfig.get().sneakFliesDown = false;
            }
        }
    }
}
