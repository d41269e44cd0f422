/*
 * Checks how tamed and wild dragons move around the test player. It covers walking or flying after
 * the owner, teleporting when far away or stuck, staying put while sitting, roaming around a home
 * point, and wild take-off and landing. Helpers build a tamed FROST pet, seed a dragon's random
 * source so its rolls repeat, and fill stone boxes as terrain. noWildSpawns runs before each test
 * so that only the placed dragons move. Most cases start a new game and tick it for a set count or
 * until a condition holds.
 */
package com.veldatro.skywyrms.entity.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J19: following the owner (walk, fly, teleport), sitting, roaming within the radius, wild wander flight. */
class DragonMovementTest {
    /**
     * Places a FROST dragon at x on the ground line, tamed to the test player, and optionally
     * makes it a hatchling for 24000 ticks.
     */
    private static DragonEntity pet(TestGame g, double x, boolean hatchling) {
        DragonEntity d = g.dragon(DragonKind.FROST, x, 64, 0.5);
        d.tame(g.player);
        if (hatchling) d.makeHatchling(24000);
        return d;
    }

    /**
     * Seeds the dragon's own random with 7 so its wander and take-off rolls repeat; the cast fails
     * if the dragon's RandomSource is not the Simple implementation.
     */
    private static DragonEntity seeded(DragonEntity d) {
        ((RandomSource.Simple) d.getRandom()).random().setSeed(7);
        return d;
    }

    /**
     * Fills every block in the box with stone; both ends of each range are inclusive.
     */
    private static void fill(TestGame g, int x0, int x1, int y0, int y1, int z0, int z1) {
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++)
            g.level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
    }

    @BeforeEach
    void noWildSpawns() {
        // Wild dragons spawned by the server tick would join the fights and flights watched here.
        ModConfig.get().naturalSpawning = false;
    }

    @Test
    void tamedDragonWalksAfterItsOwner() {
        TestGame g = TestGame.start();
        DragonEntity d = pet(g, 20.5, false);
        g.tick(100);
        assertTrue(d.distanceTo(g.player) < 14.0);
        assertFalse(d.isFlying());
    }

    @Test
    void followingFliesForAFarHighOrFlyingOwnerAndLandsBeside() {
        TestGame g = TestGame.start();
        DragonEntity d = pet(g, 30.5, false);
        g.tick(30);
        // At 30 blocks out, past the 22-block walking limit, the pet takes off within 30 ticks,
        // and 300 more let it land beside the owner.
        assertTrue(d.isFlying(), "owner beyond 22 blocks");
        g.tick(300);
        assertTrue(!d.isFlying() && d.onGround() && d.distanceTo(g.player) < 14.0, "landed beside the owner");

        g = TestGame.start();
        for (int x = -11; x <= 11; x++) for (int z = -11; z <= 11; z++) // a high ring leaves only outer-ring spots
            if (Math.hypot(x, z) >= 2.0 && Math.hypot(x, z) <= 10.5) fill(g, x, x, 64, 69, z, z);
        d = pet(g, 30.5, false);
        // Six hundred ticks give the pet time to fly in and search the ring for a landing spot.
        g.tick(600);
        assertTrue(!d.isFlying() && d.onGround(), "a wide dragon lands on the outer ring");

        g = TestGame.start();
        // Column x rises to 69 - x, so the owner stands at 70 on the top step at x 0 while the pet
        // at 16.5 is more than 5 blocks lower.
        for (int x = 0; x < 6; x++) fill(g, x, x, 64, 69 - x, -3, 3); // steps up to the owner
        g.player.teleportTo(0.5, 70, 0.5);
        d = pet(g, 16.5, false);
        g.tick(30);
        assertTrue(d.isFlying(), "owner over 5 blocks higher");

        // {dragon x, owner flying, flies}: an airborne owner is followed by air from 9 blocks on, a grounded one past 22
        double[][] cases = {{12.5, 1, 1}, {7.5, 1, 0}, {12.5, 0, 0}, {16.5, 0, 0}};
        for (double[] c : cases) {
            g = TestGame.start();
            // A flying owner hovers at 68, while a grounded one stands at 64.
            g.player.getAbilities().flying = c[1] == 1;
            g.player.teleportTo(0.5, c[1] == 1 ? 68 : 64, 0.5);
            d = pet(g, c[0], false);
            g.tick(40);
            assertEquals(c[2] == 1, d.isFlying(), "dragon at " + c[0]);
        }
        g = TestGame.start();
        // A hatchling 30 blocks away walks instead, so after 60 ticks it has closed in only
        // slightly.
        d = pet(g, 30.5, true);
        g.tick(60);
        assertFalse(d.isFlying(), "a hatchling walks");
        assertTrue(d.distanceTo(g.player) < 29.0);
    }

    @Test
    void followingTeleportsWhenVeryFarOrStuck() {
        // {dragon x, hatchling, nearer than (or if negative farther than) after 3 ticks}: past 96 blocks, 40 for a hatchling
        double[][] cases = {{100.5, 0, 30}, {90.5, 0, -80}, {42.5, 1, 5}, {38.5, 1, -30}};
        for (double[] c : cases) {
            TestGame g = TestGame.start();
            DragonEntity d = pet(g, c[0], c[1] == 1);
            g.tick(3);
            double dist = d.distanceTo(g.player);
            // Positive values are upper bounds and negative ones lower bounds. A grown pet at
            // 100.5 is teleported to under 30 blocks, while one at 90.5 stays beyond 80. A
            // hatchling at 42.5 ends within 5, while one at 38.5 stays beyond 30.
            assertTrue(c[2] > 0 ? dist < c[2] : dist > -c[2], "start " + c[0] + " now " + dist);
        }
        TestGame g = TestGame.start();
        DragonEntity d = pet(g, 20.5, true);
        // Three-high walls at x 17 and 24 and at z -3 and 4 enclose the hatchling, which does not
        // fly over them.
        fill(g, 17, 17, 64, 66, -3, 4); // a pen around the hatchling
        fill(g, 24, 24, 64, 66, -3, 4);
        fill(g, 18, 23, 64, 66, -3, -3);
        fill(g, 18, 23, 64, 66, 4, 4);
        g.tick(200);
        // After 200 ticks the hatchling has not got out, and no teleport has happened yet.
        assertTrue(d.distanceTo(g.player) > 15.0, "still penned in");
        for (int i = 0; i < 600 && d.distanceTo(g.player) > 5.0; i++) g.tick(1); // each try may miss a free spot
        assertTrue(d.distanceTo(g.player) < 5.0, "stuck, so teleported to the owner");
    }

    @Test
    void sittingDragonStaysUntilInLove() {
        TestGame g = TestGame.start();
        DragonEntity d = pet(g, 30.5, false);
        d.setOrderedToSit(true);
        g.tick(20);
        assertTrue(d.isInSittingPose());
        // A stroll rolled on the first tick, before the dragon stood on the ground, may have nudged it.
        double x = d.getX();
        g.tick(100);
        assertEquals(x, d.getX(), 1.0E-6);
        // A love time of 600 makes it stand up within 3 ticks.
        d.setInLoveTime(600);
        g.tick(3);
        assertFalse(d.isInSittingPose());
    }

    @Test
    void roamingDragonStrollsAndFliesWithinTheRadiusOfHome() {
        TestGame g = TestGame.start();
        DragonEntity d = seeded(pet(g, 20.5, false));
        d.setWandering(true);
        // The chained assignment sets the config radius to 10 and keeps the same value for the
        // check; distance is measured from the spot where wandering began.
        double radius = ModConfig.get().wanderRadius = 10, far = 0.0;
        boolean flew = false;
        for (int i = 0; i < 5000; i++) {
            g.tick(1);
            far = Math.max(far, Math.hypot(d.getX() - 20.5, d.getZ() - 0.5));
            flew |= d.isFlying();
        }
        assertTrue(flew && far > 4.0, "roamed");
        // A flight may carry a few blocks past a waypoint on the ring before it turns.
        assertTrue(far <= radius + 4.0, "stayed within the radius: " + far);
    }

    @Test
    void wildDragonTakesOffFliesAndLands() {
        TestGame g = TestGame.start();
        // A wild STORM dragon 60 blocks out is ticked until it takes off or 6000 ticks pass.
        DragonEntity d = seeded(g.dragon(DragonKind.STORM, 60.5, 64, 0.5));
        for (int i = 0; i < 6000 && !d.isFlying(); i++) g.tick(1);
        assertTrue(d.isAiFlying(), "took off");
        double top = 0.0;
        // The loop tracks the highest point until the flight ends, and one more tick lets the
        // landing settle onto the ground.
        for (int i = 0; i < 3000 && d.isFlying(); i++) {
            g.tick(1);
            top = Math.max(top, d.getY());
        }
        g.tick(1);
        assertTrue(top > 70.0 && d.onGround() && !d.isFlying(), "flew high, then landed");
    }

    @Test
    void noSpontaneousFlightUnderARoofOrForATamedDragonNotRoaming() {
        TestGame g = TestGame.start();
        // A stone roof at y 70 over x 30 to 90 and z -30 to 30 covers the wild dragon. The tamed
        // pet at 8.5 is outside the roof but does not roam, so neither may take off in 3000 ticks.
        fill(g, 30, 90, 70, 70, -30, 30);
        DragonEntity wild = seeded(g.dragon(DragonKind.STORM, 60.5, 64, 0.5));
        DragonEntity tamed = seeded(pet(g, 8.5, false));
        for (int i = 0; i < 3000; i++) {
            g.tick(1);
            assertFalse(wild.isFlying() || tamed.isFlying());
        }
    }
}
