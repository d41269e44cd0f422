// Stand-in for Entity (Minecraft): a thing in a level with position, motion, passengers and saved data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements SyncedDataHolder {
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    /** Places a passenger at a position (how a vehicle seats its riders). */
    @FunctionalInterface
    public interface MoveFunction { void accept(Entity entity, double x, double y, double z); }

    private static final float DEG = (float) (Math.PI / 180.0);
    private static int nextId;
    private final EntityType<?> type;
    private Level level;
    private final int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    protected boolean onGround;
    public boolean horizontalCollision;
    public int tickCount;
    public double fallDistance;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Component customName;
    private boolean noGravity, silent, shiftKeyDown;
    private int remainingFireTicks;
    private int ticksFrozen;
    protected boolean wasTouchingWater;
    /** Position (needsSync) and motion (syncVelocity) must be sent to watching clients. */
    public boolean needsSync, syncVelocity;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    /**
     * Builds a new DamageSources on every call here, while Minecraft hands back the level's shared
     * one.
     */
    public DamageSources damageSources() { return new DamageSources(level.registryAccess()); }

    // ---- position, rotation, motion
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return Mth.floor(x); }
    public int getBlockZ() { return Mth.floor(z); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /**
     * No check for NaN or infinite angles here; Minecraft leaves the rotation unchanged and logs
     * such a value.
     */
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    protected void setRot(float yRot, float xRot) {
        this.yRot = yRot % 360.0F;
        this.xRot = xRot % 360.0F;
    }
    public void setYHeadRot(float rot) {}
    public void setYBodyRot(float rot) {}

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /** Puts the entity at a position with a rotation, as if it had always been there. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
        setYHeadRot(yRot);
        setYBodyRot(yRot);
    }

    public void snapTo(double x, double y, double z) { snapTo(x, y, z, getYRot(), getXRot()); }

    public void teleportTo(double x, double y, double z) {
        stopRiding();
        snapTo(x, y, z);
        for (Entity passenger : passengers) positionRider(passenger);
        needsSync = true;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
        syncVelocity = true;
    }

    /** Adds input to the motion along the entity's facing (x strafe, y up, z forward). */
    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 in = (len > 1.0 ? input.normalize() : input).scale(speed);
        float sin = Mth.sin(getYRot() * DEG), cos = Mth.cos(getYRot() * DEG);
        setDeltaMovement(deltaMovement.add(in.x * cos - in.z * sin, in.y, in.z * cos + in.x * sin));
    }

    public Vec3 getLookAngle() {
        float p = xRot * DEG, w = -yRot * DEG;
        float cw = Mth.cos(w), sw = Mth.sin(w), cp = Mth.cos(p), sp = Mth.sin(p);
        return new Vec3(sw * cp, -sp, cw * cp);
    }

    // ---- size
    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    protected EntityDimensions computeDimensions() { return type.getDimensions(); }

    public void refreshDimensions() {
        this.dimensions = computeDimensions();
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // ---- ticking
    public void tick() { baseTick(); }

    public void baseTick() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (vehicle != null && vehicle.isRemoved()) stopRiding();
        wasTouchingWater = touchingFluid(FluidTags.WATER);
        // Lava here only sets fifteen seconds of fire; Minecraft's lava also hurts the entity by 4
        // with its own damage type.
        if (wasTouchingWater) clearFire();
        else if (isInLava()) igniteForSeconds(15.0F);
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                // Burns every twentieth tick even while in lava; Minecraft skips this hit while
                // the entity is in lava.
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel server) {
                    hurtServer(server, damageSources().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
        if (ticksFrozen > 0) ticksFrozen = Math.max(0, ticksFrozen - 2);
    }

    /** Per-tick work of a passenger: follow the vehicle instead of moving by itself. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    private boolean touchingFluid(TagKey<Fluid> fluid) {
        AABB box = bb.inflate(-0.001);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            // Any block holding the fluid counts here, whatever its level; Minecraft compares the
            // fluid surface with the box and also pushes the entity along the flow.
            if (level.getFluidState(p).is(fluid)) return true;
        }
        return false;
    }

    public boolean isInWater() { return wasTouchingWater; }
    public boolean isInLava() { return touchingFluid(FluidTags.LAVA); }
    public boolean onGround() { return onGround; }

    /** Moves by the given offset, stopping at solid blocks (axis by axis, stepping up small ledges). */
    public void move(MoverType type, Vec3 movement) {
        Vec3 moved = collide(movement);
        if (moved.lengthSqr() > 1.0E-7) setPos(x + moved.x, y + moved.y, z + moved.z);
        boolean xHit = Math.abs(movement.x - moved.x) > 1.0E-5, zHit = Math.abs(movement.z - moved.z) > 1.0E-5;
        horizontalCollision = xHit || zHit;
        boolean verticalCollision = movement.y != moved.y;
        onGround = verticalCollision && movement.y < 0.0;
        BlockPos below = BlockPos.containing(x, y - 0.2, z);
        BlockState state = level.getBlockState(below);
        checkFallDamage(moved.y, onGround, state, below);
        if (isRemoved()) return;
        if (horizontalCollision) {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(xHit ? 0.0 : v.x, v.y, zHit ? 0.0 : v.z);
        }
        if (verticalCollision) {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x, 0.0, v.z);
        }
        // Step sounds play every eighth tick of ground movement here; Minecraft times them by the
        // distance walked.
        if (onGround && moved.horizontalDistanceSqr() > 1.0E-6 && tickCount % 8 == 0 && !state.isAir()) {
            playStepSound(below, state);
        }
    }

    public float maxUpStep() { return 0.0F; }

    private Vec3 collide(Vec3 m) {
        // Only blocks are gathered here; Minecraft's collision also takes in solid entities such
        // as boats, and the world border.
        List<AABB> solids = solidBoxes(expand(bb, m));
        Vec3 moved = collideBoxes(m, bb, solids);
        float step = maxUpStep();
        boolean fallingOnto = onGround || (m.y < 0.0 && moved.y != m.y);
        if (step > 0.0F && fallingOnto && (moved.x != m.x || moved.z != m.z)) {
            Vec3 up = new Vec3(m.x, step, m.z);
            List<AABB> stepSolids = solidBoxes(expand(bb, up));
            Vec3 rise = collideBoxes(new Vec3(0, step, 0), bb, stepSolids);
            Vec3 across = collideBoxes(new Vec3(m.x, 0, m.z), bb.move(rise), stepSolids);
            Vec3 down = collideBoxes(new Vec3(0, -rise.y + Math.min(0.0, m.y), 0), bb.move(rise).move(across), stepSolids);
            Vec3 stepped = rise.add(across).add(down);
            if (stepped.horizontalDistanceSqr() > moved.horizontalDistanceSqr()) return stepped;
        }
        return moved;
    }

    private static AABB expand(AABB b, Vec3 m) {
        return new AABB(b.minX + Math.min(0, m.x), b.minY + Math.min(0, m.y), b.minZ + Math.min(0, m.z),
                b.maxX + Math.max(0, m.x), b.maxY + Math.max(0, m.y), b.maxZ + Math.max(0, m.z)).inflate(1.0E-7);
    }

    private List<AABB> solidBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(area.minX, area.minY, area.minZ),
                BlockPos.containing(area.maxX, area.maxY, area.maxZ))) {
            // Each motion-blocking block counts as a full cube here, unlike Minecraft, which uses
            // the block's collision shape, so slabs, fences and stairs collide differently.
            if (level.getBlockState(p).blocksMotion()) out.add(new AABB(p));
        }
        return out;
    }

    private static Vec3 collideBoxes(Vec3 m, AABB box, List<AABB> solids) {
        double dy = m.y, dx = m.x, dz = m.z;
        for (AABB s : solids) dy = clipY(s, box, dy);
        box = box.move(0, dy, 0);
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst) {
            for (AABB s : solids) dz = clipZ(s, box, dz);
            box = box.move(0, 0, dz);
        }
        for (AABB s : solids) dx = clipX(s, box, dx);
        box = box.move(dx, 0, 0);
        if (!zFirst) for (AABB s : solids) dz = clipZ(s, box, dz);
        return new Vec3(dx, dy, dz);
    }

    private static double clipY(AABB s, AABB b, double d) {
        if (b.maxX <= s.minX || b.minX >= s.maxX || b.maxZ <= s.minZ || b.minZ >= s.maxZ) return d;
        if (d > 0 && b.maxY <= s.minY) return Math.min(d, s.minY - b.maxY);
        if (d < 0 && b.minY >= s.maxY) return Math.max(d, s.maxY - b.minY);
        return d;
    }

    private static double clipX(AABB s, AABB b, double d) {
        if (b.maxY <= s.minY || b.minY >= s.maxY || b.maxZ <= s.minZ || b.minZ >= s.maxZ) return d;
        if (d > 0 && b.maxX <= s.minX) return Math.min(d, s.minX - b.maxX);
        if (d < 0 && b.minX >= s.maxX) return Math.max(d, s.maxX - b.minX);
        return d;
    }

    private static double clipZ(AABB s, AABB b, double d) {
        if (b.maxX <= s.minX || b.minX >= s.maxX || b.maxY <= s.minY || b.minY >= s.maxY) return d;
        if (d > 0 && b.maxZ <= s.minZ) return Math.min(d, s.minZ - b.maxZ);
        if (d < 0 && b.minZ >= s.maxZ) return Math.max(d, s.maxZ - b.minZ);
        return d;
    }

    protected void checkFallDamage(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (fallDistance > 0.0 && level instanceof ServerLevel) {
                // Goes straight to causeFallDamage here; Minecraft routes the landing through the
                // block below, which lets blocks such as hay bales or slime change the damage.
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            fallDistance = 0.0;
        } else if (dy < 0.0) {
            fallDistance -= dy;
        }
    }

    /**
     * Does nothing here; Minecraft's base version passes the fall on to any passengers.
     */
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) { return false; }
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(state.getSoundType().getStepSound(), state.getSoundType().getVolume() * 0.15F, state.getSoundType().getPitch());
    }

    public boolean isNoGravity() { return noGravity; }

    // ---- life
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        ejectPassengers();
        stopRiding();
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Only removal and fire immunity count here; Minecraft also honours the Invulnerable flag
        // and entity types immune to fall damage.
        return isRemoved() || fireImmune() && source.is(DamageTypeTags.IS_FIRE);
    }

    public boolean isSpectator() { return false; }
    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith(Entity other) { return false; }
    public boolean isAlliedTo(Entity other) { return false; }

    public void handleEntityEvent(byte id) {
    }

    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20.0F)); }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean canFreeze() { return true; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { this.ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return 140; }
    public boolean isFullyFrozen() { return ticksFrozen >= getTicksRequiredToFreeze(); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isSilent() { return silent; }
    /** True where this side runs the entity's movement: the controlling rider's side, else the server. */
    public boolean canSimulateMovement() { return isLocalInstanceAuthoritative(); }
    protected boolean isLocalInstanceAuthoritative() {
        Entity controller = getControllingPassenger();
        return controller != null ? controller.isLocalInstanceAuthoritative() : !level.isClientSide();
    }
    public boolean isLocalPlayer() { return false; }

    // ---- names and sounds
    public void setCustomName(Component name) { this.customName = name; }
    public boolean hasCustomName() { return customName != null; }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    public Component getDisplayName() { return getName().copy(); }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent && sound != null) level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    // ---- riding
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }
    public LivingEntity getControllingPassenger() { return null; }
    public boolean isFlyingVehicle() { return false; }
    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }
    /**
     * No boarding cooldown here; Minecraft also refuses riding for a short while after a dismount.
     */
    protected boolean canRide(Entity vehicle) { return !shiftKeyDown; }

    public boolean startRiding(Entity vehicle) {
        if (vehicle == this || vehicle == this.vehicle || vehicle.isPassengerOf(this)) return false;
        if (!canRide(vehicle) || !vehicle.canAddPassenger(this)) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        vehicle.positionRider(this);
        return true;
    }

    private boolean isPassengerOf(Entity e) {
        for (Entity v = vehicle; v != null; v = v.vehicle) if (v == e) return true;
        return false;
    }

    protected void addPassenger(Entity passenger) { passengers.add(passenger); }
    protected void removePassenger(Entity passenger) { passengers.remove(passenger); }

    public void stopRiding() {
        Entity old = vehicle;
        if (old == null) return;
        vehicle = null;
        old.removePassenger(this);
        if (this instanceof LivingEntity living) {
            Vec3 to = old.getDismountLocationForPassenger(living);
            snapTo(to.x, to.y, to.z);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : getPassengers()) passenger.stopRiding();
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(x, bb.maxY, z);
    }

    /** Horizontal offset that puts a rider of the given width just beside a vehicle of this width at the angle. */
    public static Vec3 getCollisionHorizontalEscapeVector(double vehicleWidth, double passengerWidth, float yRot) {
        double d = (vehicleWidth + passengerWidth + 1.0E-5) / 2.0;
        float sin = -Mth.sin(yRot * DEG), cos = Mth.cos(yRot * DEG);
        float m = Math.max(Math.abs(sin), Math.abs(cos));
        return new Vec3(sin * d / m, 0.0, cos * d / m);
    }

    public final void positionRider(Entity passenger) { positionRider(passenger, Entity::setPos); }

    protected void positionRider(Entity passenger, MoveFunction move) {
        Vec3 seat = getPassengerRidingPosition(passenger);
        move.accept(passenger, seat.x, seat.y, seat.z);
    }

    /** Seat point: the type's passenger attachment, scaled and turned with the vehicle. */
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        Vec3 a = dimensions.passengerAttachment();
        float sin = Mth.sin(getYRot() * DEG), cos = Mth.cos(getYRot() * DEG);
        return position().add(a.x * cos - a.z * sin, a.y, a.z * cos + a.x * sin);
    }

    // ---- save / load
    public void saveWithoutId(ValueOutput out) {
        // Position, motion and rotation go under separate keys here rather than Minecraft's Pos,
        // Motion and Rotation lists, the UUID is a string rather than an int array, the name is
        // plain text, and air, invulnerability and passengers are not saved, so this data does not
        // match Minecraft's saves.
        out.putDouble("X", x);
        out.putDouble("Y", y);
        out.putDouble("Z", z);
        out.putDouble("MotionX", deltaMovement.x);
        out.putDouble("MotionY", deltaMovement.y);
        out.putDouble("MotionZ", deltaMovement.z);
        out.putFloat("Yaw", yRot);
        out.putFloat("Pitch", xRot);
        out.putDouble("fall_distance", fallDistance);
        out.putInt("Fire", remainingFireTicks);
        out.putBoolean("OnGround", onGround);
        out.putString("UUID", uuid.toString());
        if (customName != null) out.putString("CustomName", customName.getString());
        if (silent) out.putBoolean("Silent", true);
        if (noGravity) out.putBoolean("NoGravity", true);
        out.putInt("TicksFrozen", ticksFrozen);
        addAdditionalSaveData(out);
    }

    public void load(ValueInput in) {
        snapTo(in.getDoubleOr("X", 0), in.getDoubleOr("Y", 0), in.getDoubleOr("Z", 0),
                in.getFloatOr("Yaw", 0), in.getFloatOr("Pitch", 0));
        // Motion loads as stored; Minecraft resets any saved motion component larger than 10 to
        // zero.
        setDeltaMovement(in.getDoubleOr("MotionX", 0), in.getDoubleOr("MotionY", 0), in.getDoubleOr("MotionZ", 0));
        fallDistance = in.getDoubleOr("fall_distance", 0);
        remainingFireTicks = in.getIntOr("Fire", 0);
        onGround = in.getBooleanOr("OnGround", false);
        String id = in.getStringOr("UUID", "");
        if (!id.isEmpty()) uuid = UUID.fromString(id);
        String name = in.getStringOr("CustomName", "");
        customName = name.isEmpty() ? null : Component.literal(name);
        silent = in.getBooleanOr("Silent", false);
        noGravity = in.getBooleanOr("NoGravity", false);
        ticksFrozen = in.getIntOr("TicksFrozen", 0);
        readAdditionalSaveData(in);
    }

    protected abstract void addAdditionalSaveData(ValueOutput out);
    protected abstract void readAdditionalSaveData(ValueInput in);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + " id=" + id + " at " + position() + "]";
    }
}
