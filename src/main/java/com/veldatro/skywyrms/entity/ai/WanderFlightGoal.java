/*
 * Flies a grounded dragon on a short random sightseeing trip. It takes off, cruises through two to
 * five waypoints scattered around a home point, then searches near home for dry ground and glides
 * down to it. canUse gates takeoff on ownership, state and an explicit request or a random roll,
 * and start fixes home and the leg count. tick then steers the velocity toward the current
 * waypoint and calls nextWaypoint or beginLanding when a leg ends. Both helpers reset legTicks and
 * overwrite waypoint, and landing switches tick into slower, steeper descent handling.
 */
package com.veldatro.skywyrms.entity.ai;

import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Free flight: climb above terrain, cruise to a random waypoint around home, repeat a few
 * times, then land near home. Spontaneous takeoffs only happen where the sky is open.
 */
public class WanderFlightGoal extends Goal {
    private final DragonEntity dragon;
    /**
     * Fixed in start: the wander anchor when wandering, otherwise the takeoff position, so
     * waypoints and landing spots centre on it.
     */
    private Vec3 home = Vec3.ZERO;
    private Vec3 waypoint = Vec3.ZERO;
    /**
     * Counts the cruising legs left before landing. It is set to 2 to 5 and decremented as each
     * leg finishes.
     */
    private int legs;
    /**
     * Counts ticks for the whole flight after takeoff; past 1500, the next finished leg starts the
     * landing.
     */
    private int ticks;
    /**
     * Counts ticks on the current leg or landing attempt, and is reset whenever a new waypoint is
     * chosen.
     */
    private int legTicks;
    private boolean landing;

    public WanderFlightGoal(DragonEntity dragon) {
        this.dragon = dragon;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        boolean roaming = dragon.isWandering() && !dragon.isBaby();
        if ((dragon.isTame() && !roaming) || dragon.isVehicle() || dragon.isPassenger() || dragon.isLeashed()) {
            return false;
        }
        if (dragon.getTarget() != null || !dragon.onGround() || dragon.isInWater()) {
            return false;
        }
        // A pending flight request is consumed here, so it skips both the random roll and the
        // open-sky check.
        if (dragon.flightRequested) {
            dragon.flightRequested = false;
            return true;
        }
        // Roaming dragons take off more often than others
        if (dragon.getRandom().nextInt(reducedTickDelay(roaming ? 500 : 800)) != 0) {
            return false;
        }
        // Only lift off into open air
        return dragon.level().canSeeSky(dragon.blockPosition().above(3));
    }

    @Override
    public boolean canContinueToUse() {
        // Tamed dragons keep flying only while wandering
        return dragon.isAiFlying() && dragon.isAlive() && !dragon.isVehicle()
                && (!dragon.isTame() || dragon.isWandering()) && dragon.getTarget() == null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        // Fixing home once keeps every waypoint and landing search centred on one point, not on
        // wherever the dragon has drifted.
        home = dragon.isWandering() ? Vec3.atBottomCenterOf(dragon.wanderHome()) : dragon.position();
        legs = 2 + dragon.getRandom().nextInt(4);
        ticks = 0;
        landing = false;
        dragon.getNavigation().stop();
        dragon.setAiFlying(true);
        dragon.beginTakeoff(0.6);
        nextWaypoint();
    }

    @Override
    public void stop() {
        dragon.setAiFlying(false);
    }

    @Override
    public void tick() {
        if (dragon.isTakingOff()) {
            return; // takeoff still in progress
        }
        ticks++;
        legTicks++;
        // Touched down: end the flight
        if (landing && legTicks > 12 && (dragon.onGround() || dragon.isInWater())) {
            // Both the AI flag and the flying state are cleared, and motion is zeroed so the
            // dragon doesn't slide after landing.
            dragon.setAiFlying(false);
            dragon.setFlying(false);
            dragon.setDeltaMovement(Vec3.ZERO);
            return;
        }
        Vec3 to = waypoint.subtract(dragon.position());
        double dist = to.length();
        if (landing) {
            // A landing attempt that lasts more than 320 ticks picks a new spot and restarts the
            // count.
            if (legTicks > 320) {
                beginLanding(); // landing is taking too long: pick a new spot
                return;
            }
        } else if (dragon.horizontalCollision && legTicks > 20 || dist < 3.5 || legTicks > 260) {
            // A leg ends when the dragon is within 3.5 blocks, after 260 ticks, or when it hits a
            // wall after tick 20. For example, with legs at 3 the first two finished legs get new
            // waypoints and the third starts the landing.
            if (--legs <= 0 || ticks > 1500) {
                beginLanding();
            } else {
                nextWaypoint();
            }
            return;
        }
        // Slow down on final approach
        double cruise = dragon.flightTopSpeed() * (landing ? 0.40 : 0.55);
        // Within 7 blocks of the landing spot, speed scales with distance, for example to 0.5 of
        // cruise at 3.5 blocks, with 0.35 as the lower limit.
        if (landing && dist < 7.0) {
            cruise *= Math.max(0.35, dist / 7.0);
        }
        // Scaling the direction by cruise over distance gives a vector of length cruise, and the
        // 1.0E-3 floor stops division by zero right at the waypoint.
        Vec3 desired = to.scale(cruise / Math.max(dist, 1.0E-3));
        // Cap vertical speed; descents may be steeper while landing
        desired = new Vec3(desired.x, Mth.clamp(desired.y,
                landing ? -0.16 : -0.11, 0.20), desired.z);
        Vec3 v = dragon.getDeltaMovement();
        // Velocity closes 7% of the gap to the desired vector each tick, which smooths turns and
        // speed changes instead of snapping to them.
        v = v.add(desired.subtract(v).scale(0.07));
        dragon.setDeltaMovement(v);
        if (v.horizontalDistanceSqr() > 1.0E-4) {
            // Converts the travel direction into yaw, where moving along positive z gives 0, then
            // turns the body and head at most 5 degrees per tick.
            float yaw = (float) (Mth.atan2(v.z, v.x) * (180.0 / Math.PI)) - 90.0F;
            dragon.setYRot(Mth.approachDegrees(dragon.getYRot(), yaw, 5.0F));
            dragon.yBodyRot = dragon.getYRot();
            dragon.yHeadRot = dragon.getYRot();
        }
        dragon.setXRot(0.0F);
    }

    private int groundAt(int x, int z) {
        return dragon.level().getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
    }

    private void nextWaypoint() {
        Level level = dragon.level();
        RandomSource random = dragon.getRandom();
        legTicks = 0;
        // Up to eight random tries are made; spots in unloaded chunks or with no ground above the
        // world floor are skipped.
        for (int i = 0; i < 8; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // While wandering, the distance runs from 4 blocks up to the wander radius (for
            // example 4 to 32 for a radius of 32); otherwise it runs from 14 to 36 blocks.
            double dist = dragon.isWandering()
                    ? 4.0 + random.nextDouble() * Math.max(2.0, ModConfig.get().wanderRadius - 4.0)
                    : 14.0 + random.nextDouble() * 22.0;
            int x = Mth.floor(home.x + Math.cos(angle) * dist);
            int z = Mth.floor(home.z + Math.sin(angle) * dist);
            if (!level.hasChunkAt(new BlockPos(x, 0, z))) {
                continue;
            }
            int top = groundAt(x, z);
            if (top <= level.getMinY() + 1) {
                continue;
            }
            // Cruise height is 9 to 22 blocks above the higher of the ground and home, kept at
            // least 12 blocks below the build limit.
            double y = Math.min(level.getMaxY() - 12.0,
                    Math.max(top, home.y) + 9.0 + random.nextInt(14));
            waypoint = new Vec3(x + 0.5, y, z + 0.5);
            return;
        }
        beginLanding(); // nowhere sensible to cruise to: come down
    }

    private void beginLanding() {
        Level level = dragon.level();
        RandomSource random = dragon.getRandom();
        landing = true;
        legTicks = 0;
        Vec3 spot = home;
        // Scattered search near home for a surface that isn't fluid, capped to the wander ring
        double spread = dragon.isWandering() ? Math.min(24.0, ModConfig.get().wanderRadius) : 24.0;
        for (int i = 0; i < 10; i++) {
            int x = Mth.floor(home.x + (random.nextDouble() - 0.5) * spread);
            int z = Mth.floor(home.z + (random.nextDouble() - 0.5) * spread);
            if (!level.hasChunkAt(new BlockPos(x, 0, z))) {
                continue;
            }
            int top = groundAt(x, z);
            if (top <= level.getMinY() + 1) {
                continue;
            }
            BlockPos floor = new BlockPos(x, top - 1, z);
            // The block under the heightmap top must hold no fluid. If all ten tries fail, the
            // dragon lands back at home.
            if (level.getFluidState(floor).isEmpty()) {
                spot = new Vec3(x + 0.5, top, z + 0.5);
                break;
            }
        }
        waypoint = spot;
    }
}
