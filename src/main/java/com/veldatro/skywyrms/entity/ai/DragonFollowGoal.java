package com.veldatro.skywyrms.entity.ai;

import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Follows the owner: walks after them when close, flies after an owner that is far away, high up
 * or airborne, lands beside them again, and teleports when it falls too far behind or gets stuck.
 *
 * <p>The owner's direction of travel is tracked from their actual movement, smoothed over a few
 * ticks, and is used to escort a flying owner from behind and to one side.
 */
public class DragonFollowGoal extends Goal {
    /** Owner distance that starts a walk, and that a walk stops at. */
    private static final double START = 14.0D;
    /**
     * Hysteresis: a walk starts beyond 14 blocks and ends within 6 plus the dragon's width, so it
     * never flickers at one distance.
     */
    private static final double STOP = 6.0D;
    /** While ground-trailing, spend a takeoff once this far out or this far above the player. */
    private static final double FLY_DISTANCE = 22.0D;
    private static final double FLY_HEIGHT = 5.0D;
    /** An airborne owner is followed by a flying-capable dragon from this distance on. */
    private static final double AIR_START = 9.0D;
    /** Beyond this distance the dragon teleports; hatchlings cannot fly and give up sooner. */
    private static final double CATCH_UP = 96.0D;
    private static final double CATCH_UP_HATCHLING = 40.0D;
    /** Ticks without progress before the dragon teleports anyway. */
    private static final int STUCK_TICKS = 240;

    private final DragonEntity dragon;
    private LivingEntity owner;
    private Mode mode = Mode.WALK;
    private boolean done;
    private int modeTicks;
    private int recalcPath;
    private int failedPaths;
    private float oldWaterCost;
    private Vec3 landing;
    private int ownerAirTicks;
    private double bestDistance;
    private int noProgressTicks;
    /**
     * Picks which side the dragon escorts and circles on; +1 or -1, rolled again on each start.
     */
    private double side = 1.0D;
    private Vec3 ownerVel = Vec3.ZERO;
    /**
     * Null until the first tick, so no velocity is derived from a stale position.
     */
    private Vec3 lastOwnerPos;

    public DragonFollowGoal(DragonEntity dragon) {
        this.dragon = dragon;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    private LivingEntity ownerIfFollowable() {
        // Returns null unless every condition holds; canContinueToUse compares the result by
        // identity to notice an owner change.
        if (dragon.isTame() && !dragon.unableToMoveToOwner() && !dragon.isWandering()
                && !dragon.isVehicle() && dragon.isAlive()) {
            LivingEntity owner = dragon.getOwner();
            if (owner != null && owner.isAlive() && !owner.isSpectator() && owner.level() == dragon.level()) {
                return owner;
            }
        }
        return null;
    }

    @Override
    public boolean canUse() {
        LivingEntity owner = this.ownerIfFollowable();
        if (owner == null) {
            return false;
        }
        double distance = this.dragon.distanceTo(owner);
        // An airborne owner is followed from closer in by a dragon that can fly.
        if (distance < START && !(this.canFly() && isAirborne(owner) && distance > AIR_START)) {
            return false;
        }
        this.owner = owner;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // done is set by walk or landing arrival and ends the goal until canUse fires again.
        return !this.done && this.owner != null && this.ownerIfFollowable() == this.owner;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        this.done = false;
        this.recalcPath = 0;
        this.failedPaths = 0;
        this.landing = null;
        this.ownerAirTicks = 0;
        this.bestDistance = dragon.distanceTo(this.owner);
        this.noProgressTicks = 0;
        this.side = dragon.getRandom().nextBoolean() ? 1.0D : -1.0D;
        this.ownerVel = Vec3.ZERO;
        this.lastOwnerPos = null;
        // Water is made free while following and the old malus is restored in stop, so the two
        // must stay paired.
        this.oldWaterCost = dragon.getPathfindingMalus(PathType.WATER);
        dragon.setPathfindingMalus(PathType.WATER, 0.0F);
        if (dragon.isFlying() && this.canFly()) {
            this.setMode(Mode.FLY);
            dragon.setAiFlying(true);
        } else {
            this.setMode(Mode.WALK);
        }
    }

    @Override
    public void stop() {
        this.owner = null;
        this.landing = null;
        dragon.getNavigation().stop();
        dragon.setPathfindingMalus(PathType.WATER, this.oldWaterCost);
        dragon.setAiFlying(false);
    }

    @Override
    public void tick() {
        // Counted before the mode logic, so timers in each mode begin at 1 after setMode.
        ++this.modeTicks;

        double distance = dragon.distanceTo(owner);

        Vec3 now = owner.position();
        if (this.lastOwnerPos != null) {
            // The owner's movement per tick, smoothed a little.
            Vec3 step = now.subtract(this.lastOwnerPos);
            // 64 is eight squared; above that the step is ignored. Otherwise the new velocity is
            // 70% old and 30% the step.
            this.ownerVel = step.lengthSqr() > 64.0D
                    ? Vec3.ZERO // jumps of more than eight blocks are teleports, not travel
                    : this.ownerVel.scale(0.7D).add(step.scale(0.3D));
        }
        this.lastOwnerPos = now;
        this.ownerAirTicks = isAirborne(owner) ? this.ownerAirTicks + 1 : 0;

        // Progress means beating the best distance so far; a moving owner also resets the count.
        boolean ownerMoving = this.ownerVel.lengthSqr() > 0.0064D;
        // A gain of at least 1.5 blocks counts; smaller wobbles do not reset the stuck timer.
        if (distance < this.bestDistance - 1.5D || ownerMoving) {
            this.bestDistance = distance;
            this.noProgressTicks = 0;
        } else {
            ++this.noProgressTicks;
        }

        // Stuck only counts beyond START, so a dragon parked close to an idle owner never
        // teleports.
        boolean stuck = this.noProgressTicks > STUCK_TICKS && distance > START;
        if (distance > (this.canFly() ? CATCH_UP : CATCH_UP_HATCHLING) || stuck) {
            this.catchUp(true);
            return;
        }

        switch (this.mode) {
            case WALK -> this.tickWalk(distance);
            case FLY -> this.tickFly();
            case LAND -> this.tickLand(distance);
        }
    }

    private void tickWalk(double distance) {
        dragon.getLookControl().setLookAt(owner, 10.0F, dragon.getMaxHeadXRot());

        // Walking keeps failing while the owner stands under open sky: fly there instead.
        boolean noPath = this.failedPaths >= 2 && underOpenSky(owner);
        if (this.canFly() && (horizontalDistance(dragon, owner) > FLY_DISTANCE
                || owner.getY() - dragon.getY() > FLY_HEIGHT || this.ownerAirTicks > 10 || noPath)) {
            this.takeOff();
        } else if (distance <= STOP + dragon.getBbWidth()) {
            this.done = true;
        } else if (--this.recalcPath <= 0) {
            // Paths are recomputed only every 10 ticks; faster, 1.45, beyond 18 blocks.
            this.recalcPath = this.adjustedTickDelay(10);
            boolean moving = dragon.getNavigation().moveTo(owner, distance > 18.0D ? 1.45D : 1.15D);
            // A path that cannot reach the owner counts as failed too.
            Path path = dragon.getNavigation().getPath();
            // Any success resets the count to zero, so failures must be consecutive to trigger a
            // takeoff.
            this.failedPaths = moving && path != null && path.canReach() ? 0 : this.failedPaths + 1;
        }
    }

    private void takeOff() {
        dragon.getNavigation().stop();
        dragon.setAiFlying(true);
        // On dry ground, launch; otherwise just start flying and climb.
        if (dragon.onGround() && !dragon.isInWater()) {
            dragon.beginTakeoff(0.6D);
        } else {
            dragon.setFlying(true);
            Vec3 motion = dragon.getDeltaMovement();
            // Keeps an upward speed already above 0.6 rather than lowering it.
            dragon.setDeltaMovement(motion.x, Math.max(motion.y, 0.6D), motion.z);
            DragonEntity.markMoved(dragon);
        }
        this.landing = null;
        this.setMode(Mode.FLY);
    }

    private void tickFly() {
        if (dragon.isTakingOff()) {
            return; // the launch owns the motion until it is over
        }
        double horizontal = horizontalDistance(dragon, owner);
        boolean ownerFlying = this.ownerAirTicks > 0;

        // Where to be. A flying owner on the move gets escorted from behind and off to one side.
        Vec3 target;
        Vec3 horizontalVel = new Vec3(this.ownerVel.x, 0.0, this.ownerVel.z);
        // 0.0144 is 0.12 blocks per tick squared; slower owners count as hovering.
        if (ownerFlying && horizontalVel.lengthSqr() > 0.0144D) {
            Vec3 forward = horizontalVel.normalize();
            // Perpendicular to forward in the horizontal plane; side selects left or right.
            Vec3 sideDir = new Vec3(-forward.z, 0.0, forward.x);
            target = owner.position().add(forward.scale(-9.0D)).add(sideDir.scale(this.side * 7.0D)).add(0.0D, 3.0D, 0.0D);
        } else if (ownerFlying) {
            // Hovering owner: hold a station ten blocks out to the side.
            Vec3 out = dragon.position().subtract(owner.position());
            out = new Vec3(out.x, 0.0, out.z);
            // A dragon directly over the owner has no direction out, so side along x is used.
            out = out.lengthSqr() < 1.0E-3D ? new Vec3(this.side, 0.0, 0.0) : out.normalize();
            target = owner.position().add(out.scale(10.0D)).add(0.0D, 2.0D, 0.0D);
        } else if (horizontal > 12.0D) {
            // Cruise seven blocks above the owner or the surface over them, and well above our own ground.
            double cruise = Math.max(Math.max(owner.getY(), surfaceAt(owner)) + 7.0D,
                    dragon.getY() - dragon.heightAboveGround(12.0D) + 8.0D);
            target = new Vec3(owner.getX(), cruise, owner.getZ());
        } else {
            // Close and the player is back on the ground: set down next to them.
            this.landing = this.findLanding();
            if (this.landing != null) {
                this.setMode(Mode.LAND);
                return;
            }
            // No landing spot and the owner is under cover: go to them on foot.
            if (!underOpenSky(owner) && this.modeTicks > 60) {
                this.catchUp(false);
                return;
            }
            // Circle above the owner meanwhile.
            double angle = this.modeTicks * 0.035D * this.side;
            double cruise = Math.max(owner.getY(), surfaceAt(owner)) + 7.0D;
            target = new Vec3(owner.getX() + Math.cos(angle) * 9.0D, cruise, owner.getZ() + Math.sin(angle) * 9.0D);
        }

        double toTarget = target.distanceTo(dragon.position());
        double top = dragon.flightTopSpeed();
        // Slows near the station: full speed from 20 blocks out, at least 30% close in.
        double speed = top * Mth.clamp(toTarget / 20.0D, 0.3D, 1.0D);
        if (toTarget > 32.0D) {
            // Lagging well behind: speed up to catch the station.
            speed = top * Math.min(1.8D, 1.0D + (toTarget - 32.0D) / 40.0D);
        }
        // Keep up with a flying owner.
        if (ownerFlying) {
            double ownerSpeed = this.ownerVel.length();
            // 5% faster than the owner, but never above 1.8 times top speed.
            speed = Math.max(speed, Math.min(top * 1.8D, ownerSpeed * 1.05D));
        }
        this.steer(target, speed, 0.1D, true);
    }

    private void tickLand(double distance) {

        // An owner that takes off again mid-landing, or moves away from the spot, is followed back into the air.
        // The landing rings reach 10.5 blocks plus the dragon's width out, so the limit grows with the width too.
        if (this.ownerAirTicks > 10 || this.landing == null
                || this.landing.distanceTo(owner.position()) > 12.0D + dragon.getBbWidth()) {
            this.landing = null;
            this.setMode(Mode.FLY);
            return;
        }
        // The first 12 ticks ignore ground contact so a dragon just leaving the ground does not
        // count as landed.
        if (this.modeTicks > 12 && (dragon.onGround() || dragon.isInWater())) {
            this.touchDown();
            // Ends the goal only if landing left the owner within START; otherwise it keeps
            // walking.
            this.done = distance <= START;
            return;
        }
        if (this.modeTicks > 300) {
            // Never arriving at all: stop fighting it, fly on with the owner.
            this.landing = null;
            this.setMode(Mode.FLY);
            return;
        }

        // Glide onto the spot: aim above it while still far out so the descent flattens into a landing.
        Vec3 to = this.landing.subtract(dragon.position());
        double horizontal = Math.sqrt(to.x * to.x + to.z * to.z);
        // Aims up to 6 blocks above the spot, half the horizontal gap, e.g. 3 blocks high at 6
        // out.
        Vec3 target = horizontal > 2.0D ? this.landing.add(0.0D, Math.min(6.0D, horizontal * 0.5D), 0.0D) : this.landing;
        // Slow descent: 15% to 50% of top speed, full 50% from 7 blocks away.
        double speed = dragon.flightTopSpeed() * Mth.clamp(to.length() / 14.0D, 0.15D, 0.5D);
        this.steer(target, speed, 0.12D, false);
        if (horizontal < 4.0D) {
            dragon.getLookControl().setLookAt(owner, 10.0F, dragon.getMaxHeadXRot());
        }
    }

    private void touchDown() {
        dragon.setAiFlying(false);
        dragon.setFlying(false);
        Vec3 motion = dragon.getDeltaMovement();
        // Settle rather than bounce.
        dragon.setDeltaMovement(motion.x * 0.2D, 0.0D, motion.z * 0.2D);
        this.landing = null;
        this.recalcPath = 0;
        this.failedPaths = 0;
        this.setMode(Mode.WALK);
    }

    /**
     * A free spot on the ground in rings around the owner, starting on the dragon's side, within
     * four blocks of the owner's height, with room for the dragon and three blocks above it. Water
     * is only accepted for a tide dragon. The first pass skips columns topped by leaves.
     */
    private Vec3 findLanding() {
        Level level = dragon.level();
        Vec3 from = dragon.position().subtract(owner.position());
        double base = from.horizontalDistanceSqr() > 1.0E-4D
                ? Math.atan2(from.z, from.x)
                : dragon.getRandom().nextDouble() * Math.PI * 2.0D;
        double reach = dragon.getBbWidth() + 6.5D;
        for (int pass = 0; pass < 2; ++pass) {
            for (int i = 0; i < 18; ++i) {
                // Alternate sides from the nearest approach while the ring steps outward.
                double angle = base + ((i + 1) / 2) * ((i % 2 == 0) ? 1.0D : -1.0D) * 0.35D;
                // Six spots per ring, three rings each 2 blocks further out.
                double radius = reach + (i / 6) * 2.0D;
                int x = Mth.floor(owner.getX() + Math.cos(angle) * radius);
                int z = Mth.floor(owner.getZ() + Math.sin(angle) * radius);
                // Skips unloaded columns so the search never loads chunks.
                if (!level.hasChunkAt(new BlockPos(x, 0, z))) {
                    continue;
                }
                int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                // The two heightmaps differ only where leaves top the column.
                if (pass == 0 && ground != level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z)) {
                    continue; // pass 0 only takes ground that is not a tree canopy
                }
                if (ground <= level.getMinY() + 1 || Math.abs(ground - owner.getY()) > 4.0D) {
                    continue;
                }
                boolean water = !level.getFluidState(new BlockPos(x, ground - 1, z)).isEmpty();
                if (water && !dragon.hasElement(DragonKind.TIDE)) {
                    continue;
                }
                Vec3 spot = new Vec3(x + 0.5D, ground, z + 0.5D);
                AABB box = dragon.getBoundingBox().move(spot.subtract(dragon.position()));
                // Checks the body at the spot and again 3 blocks up, for room to descend into it.
                if (level.noCollision(dragon, box) && level.noCollision(dragon, box.move(0.0D, 3.0D, 0.0D))) {
                    return spot;
                }
            }
        }
        return null;
    }

    /**
     * Eases the velocity toward the target point and turns the dragon toward where it is going.
     * With {@code avoid} set, a wall in the way is climbed over and the dragon keeps some height
     * above the ground.
     */
    private void steer(Vec3 target, double speed, double response, boolean avoid) {
        Vec3 to = target.subtract(dragon.position());
        double length = to.length();
        Vec3 desired = length < 1.0E-3D
                ? Vec3.ZERO
                : to.scale(Math.min(speed, length * 0.25D) / length);
        if (avoid) {
            boolean blocked = dragon.horizontalCollision || this.blockedAhead(desired);
            if (blocked) {
                // Blocked: horizontal speed drops to 40% and it climbs at least 0.4 per tick.
                desired = new Vec3(desired.x * 0.4D, Math.max(desired.y, 0.4D), desired.z * 0.4D);
            } else if (dragon.heightAboveGround(4.0D) < 3.0D && desired.y < 0.15D) {
                desired = new Vec3(desired.x, 0.15D, desired.z);
            }
        }
        // Vertical speed stays between -0.35 and 0.45 per tick whatever the mode asked.
        desired = new Vec3(desired.x, Mth.clamp(desired.y, -0.35D, 0.45D), desired.z);

        Vec3 velocity = dragon.getDeltaMovement();
        // Moves a fraction, response, of the way to the desired velocity each tick.
        velocity = velocity.add(desired.subtract(velocity).scale(response));
        dragon.setDeltaMovement(velocity);

        float yaw;
        // Below about 0.063 blocks per tick the heading is noise, so it faces the owner instead.
        if (velocity.horizontalDistanceSqr() > 0.004D) {
            // atan2 gives the angle from +x; minus 90 converts it to entity yaw, where 0 faces +z.
            yaw = (float) (Mth.atan2(velocity.z, velocity.x) * (180.0D / Math.PI)) - 90.0f;
        } else {
            Vec3 look = this.owner.position().subtract(dragon.position());
            yaw = (float) (Mth.atan2(look.z, look.x) * (180.0D / Math.PI)) - 90.0f;
        }
        // Turns at most 6 degrees per tick.
        dragon.setYRot(Mth.approachDegrees(dragon.getYRot(), yaw, 6.0f));
        dragon.yBodyRot = dragon.getYRot();
        dragon.yHeadRot = dragon.getYRot();
        dragon.setXRot(0.0f);
    }

    /** Whether a block lies in the heading within four blocks past the body, low down or at 60% of its height. */
    private boolean blockedAhead(Vec3 desired) {
        Vec3 flat = new Vec3(desired.x, 0.0, desired.z);
        if (flat.lengthSqr() < 1.0E-4D) {
            return false;
        }
        Vec3 dir = flat.normalize();
        double reach = dragon.getBbWidth() * 0.5D + 4.0D;
        for (double y : new double[] {0.4D, dragon.getBbHeight() * 0.6D }) {
            Vec3 from = dragon.position().add(0.0D, y, 0.0D);
            BlockHitResult hit = dragon.level().clip(new ClipContext(from, from.add(dir.scale(reach)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));
            if (hit.getType() != HitResult.Type.MISS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fallback when trailing is impossible: by air, teleport to a free spot behind and above the
     * owner that clears the ground; failing that, teleport to the owner on foot.
     */
    private void catchUp(boolean viaAir) {
        boolean moved = false;
        if (viaAir && this.canFly()) {
            Vec3 heading = this.heading(owner);
            // Tries 24, 20, 16 and 12 blocks behind, 5 up, stopping at the first clear spot.
            for (double back = 24.0D; back >= 12.0D && !moved; back -= 4.0D) {
                Vec3 spot = owner.position().add(heading.scale(-back)).add(0.0D, 5.0D, 0.0D);
                BlockPos column = BlockPos.containing(spot);
                if (!dragon.level().hasChunkAt(column)
                        || spot.y < dragon.level().getHeight(Heightmap.Types.MOTION_BLOCKING, column.getX(), column.getZ()) + 2.0D) {
                    continue;
                }
                AABB box = dragon.getBoundingBox().move(spot.subtract(dragon.position()));
                if (dragon.level().noCollision(dragon, box)) {
                    dragon.teleportTo(spot.x, spot.y, spot.z);
                    dragon.setAiFlying(true);
                    dragon.setFlying(true);
                    // Carry on at the owner's pace.
                    dragon.setDeltaMovement(this.ownerVel);
                    DragonEntity.markMoved(dragon);
                    this.setMode(Mode.FLY);
                    moved = true;
                }
            }
        }
        if (!moved) {
            dragon.setAiFlying(false);
            dragon.setFlying(false);
            dragon.tryToTeleportToOwner();
            this.setMode(Mode.WALK);
        }
        // Resets the progress counters so the new position is not judged by the old distance.
        this.bestDistance = dragon.distanceTo(owner);
        this.noProgressTicks = 0;
        this.failedPaths = 0;
        this.recalcPath = 0;
    }

    private void setMode(Mode mode) {
        this.mode = mode;
        this.modeTicks = 0;
    }

    private boolean canFly() {
        return !this.dragon.isBaby();
    }

    /** Height of the motion-blocking surface in the entity's column. */
    private static double surfaceAt(Entity entity) {
        return entity.level().getHeight(Heightmap.Types.MOTION_BLOCKING, entity.getBlockX(), entity.getBlockZ());
    }

    /** Whether the entity stands at or above the highest non-leaf motion-blocking surface of its column. */
    private static boolean underOpenSky(Entity entity) {
        return entity.getY() >= entity.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                entity.getBlockX(), entity.getBlockZ()) - 1.0D;
    }

    private static double horizontalDistance(Entity a, Entity b) {
        double dx = a.getX() - b.getX();
        double dz = a.getZ() - b.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** The travel direction used for escorting: the tracked velocity, or the look vector from a standstill. */
    private Vec3 heading(LivingEntity owner) {
        Vec3 flat = new Vec3(this.ownerVel.x, 0.0D, this.ownerVel.z);
        if (flat.lengthSqr() < 1.0E-2D) {
            flat = new Vec3(owner.getLookAngle().x, 0.0D, owner.getLookAngle().z);
        }
        // Looking straight up or down leaves no horizontal direction, so +z is used.
        return flat.lengthSqr() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : flat.normalize();
    }

    /** Whether the entity is in the air: gliding, flying by ability, on a flying dragon, or high above the ground. */
    public static boolean isAirborne(LivingEntity owner) {
        if (owner.isFallFlying()) {
            return true;
        }
        if (owner instanceof Player player && player.getAbilities().flying) {
            return true;
        }
        Entity vehicle = owner.getVehicle();
        // A dragon mount counts only by its flying state, not by height.
        if (vehicle instanceof DragonEntity mount) {
            return mount.isFlying();
        }
        // Otherwise the owner, or whatever it rides, counts as airborne when off the ground, out of
        // water and with nothing solid within five blocks below.
        Entity body = vehicle != null ? vehicle : owner;
        if (!body.onGround() && !body.isInWater()) {
            Vec3 from = body.position();
            BlockHitResult below = body.level().clip(new ClipContext(from, from.add(0.0D, -5.0D, 0.0D),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, body));
            if (below.getType() == HitResult.Type.MISS) {
                return true;
            }
        }
        return false;
    }

    private enum Mode { WALK, FLY, LAND }
}
