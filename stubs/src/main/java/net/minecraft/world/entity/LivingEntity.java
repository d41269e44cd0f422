// Stand-in for LivingEntity (Minecraft): an entity with health, attributes, effects, death and movement input.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private float health;
    private float speed;
    protected boolean dead;
    public int deathTime, hurtTime, hurtDuration, invulnerableTime;
    protected float lastHurt;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    protected boolean jumping;
    private int noJumpDelay;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.yHeadRot = this.yBodyRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.STEP_HEIGHT);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // ---- attributes and health
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public int getArmorValue() { return Mth.floor(attributes.hasAttribute(Attributes.ARMOR) ? getAttributeValue(Attributes.ARMOR) : 0.0); }

    public void heal(float amount) {
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    @Override
    public float maxUpStep() {
        return attributes.hasAttribute(Attributes.STEP_HEIGHT) ? (float) getAttributeValue(Attributes.STEP_HEIGHT) : 0.0F;
    }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public boolean isBaby() { return false; }
    public float getAgeScale() { return isBaby() ? 0.5F : 1.0F; }
    /**
     * Ignores the scale attribute that the game multiplies into the age scale.
     */
    public float getScale() { return getAgeScale(); }

    @Override
    protected EntityDimensions computeDimensions() { return getType().getDimensions().scale(getScale()); }

    @Override
    public void setYHeadRot(float rot) { this.yHeadRot = rot; }
    @Override
    public void setYBodyRot(float rot) { this.yBodyRot = rot; }

    // ---- targets and attackers
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtMob(Entity target) {
        this.lastHurtMob = target instanceof LivingEntity living ? living : null;
        this.lastHurtMobTimestamp = tickCount;
    }

    /**
     * The game also refuses player targets on peaceful difficulty; this stub does not.
     */
    public boolean canAttack(LivingEntity target) { return target.canBeSeenAsEnemy(); }
    public boolean canBeSeenAsEnemy() { return !isSpectator(); }

    /** No block between the eyes, up to 128 blocks. */
    public boolean hasLineOfSight(Entity other) {
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        return other.level() == level() && from.distanceToSqr(to) <= 128.0 * 128.0 && level().clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- effects
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public boolean canBeAffected(MobEffectInstance effect) { return true; }
    public boolean isAffectedByPotions() { return !isDeadOrDying(); }
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            effect.getEffect().value().addAttributeModifiers(this, effect.getAmplifier());
            return true;
        }
        if (!old.update(effect)) return false;
        old.getEffect().value().addAttributeModifiers(this, old.getAmplifier());
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = activeEffects.remove(effect);
        if (old != null) old.getEffect().value().removeAttributeModifiers(this);
        return old != null;
    }

    protected void tickEffects() {
        if (!(level() instanceof ServerLevel server)) return;
        for (MobEffectInstance e : new ArrayList<>(activeEffects.values())) if (!e.tick(server, this)) removeEffect(e.getEffect());
    }

    // ---- damage and death
    public boolean isSensitiveToWater() { return false; }
    public boolean canBreatheUnderwater() { return false; }
    public boolean isFallFlying() { return false; }
    public boolean shouldDropExperience() { return !isBaby(); }
    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }
    protected float getSoundVolume() { return 1.0F; }
    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2F + (isBaby() ? 1.5F : 1.0F); }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        if (amount < 0.0F) amount = 0.0F;
        boolean fresh = true;
        if (invulnerableTime > 10.0F) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        if (fresh) {
            Entity direct = source.getDirectEntity();
            if (direct != null && !source.is(DamageTypeTags.IS_FIRE)) {
                knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
            }
        }
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (fresh && death != null) playSound(death, getSoundVolume(), getVoicePitch());
            die(source);
        } else if (fresh) {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) playSound(hurt, getSoundVolume(), getVoicePitch());
        }
        return true;
    }

    /** Armor cuts the damage, then it comes off the health. */
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        float armor = getArmorValue();
        // Only armor counts here: toughness is taken as zero, and absorption, resistance,
        // enchantments and damage that bypasses armor are left out, though the game applies all of
        // them.
        float cut = Mth.clamp(Math.max(armor / 5.0F, armor - 4.0F * amount / 8.0F), 0.0F, 20.0F);
        float dealt = amount * (1.0F - cut / 25.0F);
        if (dealt > 0.0F) setHealth(getHealth() - dealt);
    }

    public void knockback(double strength, double dx, double dz) {
        if (attributes.hasAttribute(Attributes.KNOCKBACK_RESISTANCE)) strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0 || dx * dx + dz * dz < 1.0E-5) return;
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(dx, 0.0, dz).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
        syncVelocity = true;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // Safe fall is fixed at 3 blocks here, and fall-immune types, the safe-fall-distance and
        // fall-damage-multiplier attributes and the landing sound are all ignored, unlike the
        // game.
        int damage = Mth.ceil((fallDistance - 3.0) * multiplier);
        if (damage <= 0) return false;
        return level() instanceof ServerLevel server && hurtServer(server, source, damage);
    }

    public void die(DamageSource source) {
        // Only marks death and sends entity event 3, with no loot, experience or dying pose as in
        // the game.
        if (isRemoved() || dead) return;
        dead = true;
        Entity killer = source.getEntity();
        if (killer instanceof LivingEntity living) living.setLastHurtMob(this);
        level().broadcastEntityEvent(this, (byte) 3);
    }

    protected void tickDeath() {
        // Removes on either side and sends no death-smoke event; the game removes only on the
        // server, after broadcasting event 60.
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    // ---- ticking and movement
    @Override
    public void baseTick() {
        super.baseTick();
        // Freezing is the only harm handled here; the game's base tick also handles air supply,
        // drowning and suffocation inside blocks.
        if (isFullyFrozen() && canFreeze() && tickCount % 40 == 0 && level() instanceof ServerLevel server) {
            hurtServer(server, damageSources().freeze(), 1.0F);
        }
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying()) tickDeath();
        tickEffects();
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
    }

    @Override
    public void tick() {
        super.tick();
        double x0 = xo, z0 = zo;
        aiStep();
        double dx = getX() - x0, dz = getZ() - z0;
        if (dx * dx + dz * dz > 2.5E-7) yBodyRot = Mth.approachDegrees(yBodyRot, getYRot(), 30.0F);
        yHeadRot = yBodyRot + Mth.clamp(Mth.wrapDegrees(yHeadRot - yBodyRot), -75.0F, 75.0F);
        walkAnimation.update(isPassenger() ? 0.0F : (float) Math.min(1.0, Math.sqrt(dx * dx + dz * dz) * 4.0), 0.4F);
        for (Entity passenger : getPassengers()) positionRider(passenger);
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(Math.abs(v.x) < 0.003 ? 0 : v.x, Math.abs(v.y) < 0.003 ? 0 : v.y, Math.abs(v.z) < 0.003 ? 0 : v.z);
        if (isDeadOrDying()) {
            jumping = false;
            xxa = zza = 0.0F;
        } else if (level() instanceof ServerLevel server && !isPassenger()) {
            serverAiStep(server);
        }
        if (jumping && !isPassenger()) {
            if (isInWater()) setDeltaMovement(getDeltaMovement().add(0.0, 0.04, 0.0));
            else if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        Vec3 input = new Vec3(xxa, yya, zza);
        if (isPassenger()) return;
        if (getControllingPassenger() instanceof Player rider && isAlive()) travelRidden(rider, input);
        else if (canSimulateMovement()) travel(input);
        if (level() instanceof ServerLevel) pushEntities();
    }

    protected void serverAiStep(ServerLevel level) {
    }

    protected void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        // A fixed 0.42 jump; the game scales it by the jump-strength attribute, the block's jump
        // factor and jump boost, and adds a sprint push.
        setDeltaMovement(v.x, Math.max(0.42, v.y), v.z);
    }

    private void travelRidden(Player rider, Vec3 input) {
        Vec3 ridden = getRiddenInput(rider, input);
        tickRidden(rider, ridden);
        if (!canSimulateMovement()) return;
        setSpeed(getRiddenSpeed(rider));
        travel(ridden);
    }

    protected void tickRidden(Player rider, Vec3 input) {
    }

    protected Vec3 getRiddenInput(Player rider, Vec3 input) { return input; }
    protected float getRiddenSpeed(Player rider) { return getSpeed(); }

    /** Walking, swimming or falling by the input: ground friction, gravity unless no-gravity. */
    public void travel(Vec3 input) {
        if (isInWater()) {
            moveRelative(0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement().scale(0.8);
            setDeltaMovement(v.x, isNoGravity() ? v.y : v.y - 0.02, v.z);
            return;
        }
        // Friction is fixed at 0.6, the plain-block value; the game reads the block underfoot, so
        // ice and slime slide further, and its travel also handles lava, climbing, levitation and
        // slow falling.
        float friction = onGround() ? 0.6F * 0.91F : 0.91F;
        moveRelative(onGround() ? getSpeed() * (0.21600002F / (0.6F * 0.6F * 0.6F)) : 0.02F, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double vy = isNoGravity() ? v.y : v.y - 0.08;
        setDeltaMovement(v.x * friction, vy * 0.98, v.z * friction);
    }

    /** Flying travel: push by the input at the medium's speed, no gravity, then drag. */
    protected void travelFlying(Vec3 input, float waterSpeed, float lavaSpeed, float airSpeed) {
        float speed = isInWater() ? waterSpeed : isInLava() ? lavaSpeed : airSpeed;
        float drag = isInWater() ? 0.8F : isInLava() ? 0.5F : 0.91F;
        moveRelative(speed, input);
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(drag));
    }

    protected void pushEntities() {
        for (Entity e : level().getEntitiesOfClass(Entity.class, getBoundingBox(), e -> e != this && e.isPushable())) {
            if (!isPassenger() && !e.isPassenger() && !hasPassenger(e) && !e.hasPassenger(this)) doPush(e);
        }
    }

    protected void doPush(Entity other) {
        double dx = other.getX() - getX(), dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        double f = Math.min(1.0, 1.0 / d) * 0.05 / d;
        other.push(dx * f, 0.0, dz * f);
        if (isPushable()) push(-dx * f, 0.0, -dz * f);
    }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }

    // ---- save / load
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Active effects, absorption and the last-hurt timestamp are not saved here, though the
        // game saves them.
        attributes.save(out.child("attributes"));
        out.putFloat("Health", health);
        out.putInt("HurtTime", hurtTime);
        out.putInt("DeathTime", deathTime);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        in.child("attributes").ifPresent(attributes::load);
        setHealth(in.getFloatOr("Health", getMaxHealth()));
        hurtTime = in.getIntOr("HurtTime", 0);
        deathTime = in.getIntOr("DeathTime", 0);
    }
}
