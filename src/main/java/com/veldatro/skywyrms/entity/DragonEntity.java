package com.veldatro.skywyrms.entity;

import com.veldatro.skywyrms.ability.DragonAbilities;
import com.veldatro.skywyrms.anim.AnimState;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.ai.AbilityAttackGoal;
import com.veldatro.skywyrms.entity.ai.DragonBreedGoal;
import com.veldatro.skywyrms.entity.ai.DragonFollowGoal;
import com.veldatro.skywyrms.entity.ai.DragonSitGoal;
import com.veldatro.skywyrms.entity.ai.DragonStrollGoal;
import com.veldatro.skywyrms.entity.ai.HostileTargetGoal;
import com.veldatro.skywyrms.entity.ai.WanderFlightGoal;
import com.veldatro.skywyrms.registry.ModEntities;
import com.veldatro.skywyrms.registry.ModParticles;
import com.veldatro.skywyrms.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Shared behaviour for all dragon kinds: taming, riding and flight, breeding through eggs,
 * and the energy-based ability system driven through {@link #castAbility()} and the breath.
 */
public class DragonEntity extends TamableAnimal {

    /** Full breath tank — every dragon's ability drains the same 0–100 pool. */
    public static final int MAX_ENERGY = 100;

    private static final float BREATH_COST = 1.25f;
    /** Minimum energy needed to open the mouth. */
    private static final float BREATH_MIN_START = 15f;
    /**
     * At 20 ticks per second this is 11 energy per second, or 13.75 for a purebred.
     */
    private static final float ENERGY_REGEN = 0.55f;       // energy per tick once the regen delay has passed

    // Entity event ids for one-off animation moments (roar, cast flash, bite, sneeze,
    // takeoff windup).
    public static final byte EVENT_ROAR = 70, EVENT_ABILITY_FLASH = 71,
            EVENT_BITE = 72, EVENT_SNEEZE = 73, EVENT_TAKEOFF = 74;

    /** Purebreds keep this edge in ability power over any mixed lineage. */
    public static final float PURE_POWER = 1.15f;
    /**
     * Purebred regeneration: 0.55 × 1.25 = 0.6875 energy per tick.
     */
    public static final float PURE_REGEN = 1.25f;        // purebreds recover energy faster

    // --- synced state -------------------------------------------------------------------
    private static final EntityDataAccessor<Boolean> DATA_FLYING =
            SynchedEntityData.defineId(DragonEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Saved under "Saddled"; gates the player's control and riding.
     */
    private static final EntityDataAccessor<Boolean> DATA_SADDLED =
            SynchedEntityData.defineId(DragonEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Set only by startBreath and stopBreath on the server, and read by clients to draw the breath
     * particles.
     */
    private static final EntityDataAccessor<Boolean> DATA_BREATHING =
            SynchedEntityData.defineId(DragonEntity.class, EntityDataSerializers.BOOLEAN);
    /** Breath energy (0–{@link #MAX_ENERGY}), server → client for the HUD gauge. */
    private static final EntityDataAccessor<Integer> DATA_ENERGY =
            SynchedEntityData.defineId(DragonEntity.class, EntityDataSerializers.INT);
    /** Ordinal of the blood element in {@link DragonKind}. */
    private static final EntityDataAccessor<Integer> DATA_BLOOD =
            SynchedEntityData.defineId(DragonEntity.class, EntityDataSerializers.INT);
    /** Growth 0→1 while a hatchling heads for adulthood. */
    private static final EntityDataAccessor<Float> DATA_GROWTH =
            SynchedEntityData.defineId(DragonEntity.class, EntityDataSerializers.FLOAT);

    // --- client-side key state of the local rider; volatile as it is shared across threads.
    public static volatile boolean descendKeyDown;

    /** Sprint key held by the local rider; a server-side rider reads the sprint bit of its
     *  synced input instead. */
    public static volatile boolean sprintKeyDown;

    /** Space held by the local rider. */
    public static volatile boolean ascendKeyDown;

    /** Riding speed multiplier while sprint is held. */
    public static final float SPRINT_BOOST = 1.3F;

    /** The kind this entity type was registered for. */
    private final DragonKind kind;
    /** Per-entity animation state. */
    public final DragonAnim anim = new DragonAnim();

    /** Model-space anchors for the kind's geometry, built lazily. */
    private DragonRig rig;

    // --- ability economy ------------------------------------------------------------
    private float energy = MAX_ENERGY;  // breath tank, 0–100
    /**
     * Set to 25 ticks after each spend; no regeneration happens until it reaches 0.
     */
    private int regenDelay;             // ticks before recovery resumes after spending
    /**
     * Only true while a controlling rider holds the key for a held ability.
     */
    private boolean abilityHeld;        // the rider is holding the ability key
    /**
     * Set from the ability's cooldown after a successful cast and counted down every server tick.
     */
    private int abilityCooldown;        // ticks until the next ability may start
    /**
     * Passed to the breath tick as the frame index, then incremented; reset to 0 when a new breath
     * starts.
     */
    private int breathTicks;             // frames the current breathed ability has run
    /**
     * Counts down each server tick while breathing; the breath stops when it reaches 0 unless a
     * rider holds the key.
     */
    private int aiBreathTicks;               // server: how long the dragon stands and breathes at its target
    /**
     * Starts at 60, so a newly spawned dragon waits 3 seconds before its first AI ability.
     */
    private int aiAbilityCooldown = 60;     // server: ticks until the next one-shot ability may fire

    // --- AI flight state ---------------------------------------------------------------
    private boolean aiFlying;     // server: an AI-driven flight session owns the flight state
    /**
     * Reset whenever the dragon touches ground or water, or has a rider.
     */
    private int airTicks;         // server: consecutive airborne ticks without a rider (gates flying)

    /**
     * Reset to 0 on every leap, so each new flight starts its own landing delay.
     */
    private int flyTicks;               // how long this ridden flight has lasted (landing latch)
    /** Hostile until tamed. */
    private boolean hostile;

    // --- tamed dragons left to roam around a home position ------------------------------
    private boolean wandering;
    /**
     * ZERO is only a placeholder; setWandering records the real home when wandering starts.
     */
    private BlockPos wanderHome = BlockPos.ZERO;

    // --- venom pools: {x, y, z, accumulated ticks}. Transient (no save). Ticked
    // server-side. ---------------------------------------------------------------------
    private final List<double[]> venomPools = new ArrayList<>();

    // --- takeoff -----------------------------------------------------------------------
    /**
     * takeoff windup countdown: >0 while planted and braced, before the leap into the air.
     */
    private int takeoffTimer;
    /**
     * The vertical speed applied when the windup ends; the ridden takeoff uses 0.62.
     */
    private double takeoffImpulse;

    /** Radial stoop boost this tick, client + server symmetric. */
    private float diveBoost = 1f;

    // --- growth & genes ----------------------------------------------------------------
    /** Inherited alleles. Null only for a bare constructed instance before first use. */
    private DragonGenes genes;

    /** Ticks the current growth span ran from. 0 when unknown or grown. */
    private int growTicksTotal;

    /** Countdown to the next hatchling sneeze. */
    private int sneezeTimer = 200;

    /** Set when the rider requests flight. */
    public boolean flightRequested;

    /**
     * xpReward is set to 40 here.
     */
    public DragonEntity(EntityType<? extends DragonEntity> type, Level level) {
        super(type, level);
        // The kind is looked up from the registered type, so one class serves every kind.
        this.kind = ModEntities.kindOf(type);
        this.xpReward = 40;  // a proper dragon fight pays like one
    }

    /**
     * Lowers riders by the animation's seat dip, scaled by model size and entity scale.
     */
    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        super.positionRider(passenger, moveFunction);
        // The seat dip is given in model pixels; dividing by 16 converts it to blocks, which is
        // then scaled by the model and the entity scale.
        double dip = anim.seatDip(1.0f)
                / 16.0F * kind.geo().scale * getScale();
        // When the dip is zero the vanilla seat position is kept without a second move.
        if (dip != 0) {
            moveFunction.accept(passenger,
                    passenger.getX(), passenger.getY() - dip, passenger.getZ());
        }
    }

    public DragonKind getKind() {
        return kind;
    }

    /**
     * Base attributes from the kind; gene and config scaling is applied in
     * {@link #applyGeneStats}.
     */
    public static AttributeSupplier.Builder createAttributes(DragonKind kind) {
        return TamableAnimal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, kind.maxHealth())
                .add(Attributes.MOVEMENT_SPEED, kind.walkSpeed())
                .add(Attributes.FLYING_SPEED, kind.flyingSpeed())
                .add(Attributes.ATTACK_DAMAGE, kind.attackDamage())
                .add(Attributes.FOLLOW_RANGE, 40.0D)
                .add(Attributes.ARMOR, kind.armor())
                // Big brutes shrug off shoves.
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.85D)
                // Can step up 1.25 blocks.
                .add(Attributes.STEP_HEIGHT, 1.25D)
                .add(Attributes.CAMERA_DISTANCE, 12.5D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_FLYING, false);
        builder.define(DATA_SADDLED, false);
        builder.define(DATA_BREATHING, false);
        builder.define(DATA_ENERGY, MAX_ENERGY);
        // The default blood is the body kind, so a dragon without genes reads as purebred.
        builder.define(DATA_BLOOD, kindForData().ordinal());
        builder.define(DATA_GROWTH, 1.0F);
    }

    /** The kind, also usable while the constructor has not assigned it yet. */
    private DragonKind kindForData() {
        // defineSynchedData runs inside the superclass constructor, before kind is assigned, so
        // the kind is looked up from the type here.
        return kind != null ? kind : ModEntities.kindOf(getType());
    }

    // -------------------------------------------------------- blood, growth & genetics

    /** This dragon's genotype, created as pure on first use. */
    public DragonGenes genes() {
        if (genes == null) {
            setGenes(DragonGenes.pure(kind), false);
        }
        return genes;
    }

    /**
     * Install a genotype and derive this dragon's attributes from it in one step.
     */
    public void setGenes(DragonGenes g, boolean healThisDragon) {
        // The body kind is forced to this entity's type, so genes crossed from another kind cannot
        // change what body this dragon has.
        this.genes = g.body() == kind ? g : g.withBody(kind);
        // Only the blood is synced; clients derive purebred status and traits from it together
        // with the kind.
        entityData.set(DATA_BLOOD, this.genes.blood().ordinal());
        applyGeneStats(healThisDragon);
    }

    /**
     * Derive every stat from this dragon's genes times its global config.
     */
    private void applyGeneStats(boolean healThisDragon) {
        DragonGenes g = genes;
        ModConfig c = ModConfig.get();
        setBase(this, Attributes.MAX_HEALTH,
                g.mix(DragonKind::maxHealth) * g.healthFactor() * c.healthMultiplier);
        setBase(this, Attributes.ATTACK_DAMAGE,
                g.mix(DragonKind::attackDamage) * g.powerFactor() * c.attackDamageMultiplier);
        setBase(this, Attributes.ARMOR, g.mix(DragonKind::armor) * c.armorMultiplier);
        setBase(this, Attributes.FLYING_SPEED,
                g.mix(DragonKind::flyingSpeed) * g.speedFactor() * c.flySpeedMultiplier);
        setBase(this, Attributes.MOVEMENT_SPEED,
                g.mix(DragonKind::walkSpeed) * g.speedFactor() * c.walkSpeedMultiplier);
        if (healThisDragon) {
            setHealth(getMaxHealth());     // spawn / reinit: start full
        } else if (getHealth() > getMaxHealth()) {
            // Without a heal, current health is kept but capped at the new maximum, so a lower
            // maximum never leaves health above it.
            setHealth(getMaxHealth());     // keep current damage, but don't exceed a shrunken max
        }
    }

    private static void setBase(LivingEntity e, Holder<Attribute> attr, double value) {
        AttributeInstance in = e.getAttribute(attr);
        if (in != null) {
            in.setBaseValue(value);
        }
    }

    /** The blood element this dragon carries (synced). */
    public DragonKind blood() {
        return DragonKind.byOrdinal(entityData.get(DATA_BLOOD));
    }

    /** True when the blood element matches the body kind. */
    public boolean isPurebred() {
        return blood() == kind;
    }

    /** The element-identity predicate: true if this animal manifests {@code element} at all. */
    public boolean hasElement(DragonKind element) {
        // A hybrid shows both the traits of its body kind and those of its blood element.
        return kind == element || blood() == element;
    }

    /** Ability-power multiplier: gene mix times the global balance knob, times the purebred bonus. */
    public float abilityPower() {
        float p = genes().powerFactor() * ModConfig.get().abilityDamageMultiplier;
        // Purebreds multiply the power by 1.15 on top of their genes and the config.
        return isPurebred() ? p * PURE_POWER : p;
    }

    /** False when the config disables this kind's ability. */
    public boolean abilityAllowed() {
        return ModConfig.get().abilityEnabled(kind.ability().id());
    }

    /** A mixed lineage wears its lineage. */
    @Override
    protected Component getTypeName() {
        Component name = super.getTypeName();
        if (isPurebred()) {
            return name;
        }
        return Component.translatable("entity.skywyrms.hybrid",
                Component.translatable("element.skywyrms."
                        + blood().element() + ".adjective"),
                name);
    }

    /** Growth 0→1 (baby) or 1 (grown), synced. */
    public float growth() {
        return isBaby()
                ? Mth.clamp(entityData.get(DATA_GROWTH), 0.0F, 1.0F)
                : 1.0F;
    }

    /**
     * Render + hitbox scale. Hatchlings start at 0.32× the model's size and reach full
     * scale at adulthood.
     */
    @Override
    public float getAgeScale() {
        // Example: at half growth the scale is 0.32 + 0.34 = 0.66.
        return isBaby() ? 0.32f + 0.68f * growth() : 1.0f;
    }

    /**
     * Turn this dragon into a fresh hatchling that grows up over {@code growthTicks}.
     */
    public void makeHatchling(int growthTicks) {
        // A span of at least 1 tick keeps the growth division from dividing by zero.
        growTicksTotal = Math.max(1, growthTicks);
        // A negative age is vanilla's baby countdown, so the dragon becomes an adult when it
        // reaches zero.
        setAge(-growTicksTotal);
        entityData.set(DATA_GROWTH, 0.0F);
        refreshDimensions();
    }

    /** Sync the growth fraction with the age — server side, called often. */
    private void updateGrowth() {
        if (!isBaby()) {
            // The growth is forced to 1 once the dragon is grown, in case the last sync before
            // adulthood was skipped.
            if (entityData.get(DATA_GROWTH) < 1.0F) {
                entityData.set(DATA_GROWTH, 1.0F);
            }
        } else {
            // Old saves without GrowTicks and babies not made through makeHatchling have no
            // recorded span.
            if (growTicksTotal <= 0) {
                // No recorded growth span: measure it from the remaining age.
                growTicksTotal = Math.max(-getAge(), 1);
            }
            // Growth is the fraction of the span already used: with a span of 24000 and an age of
            // -6000, it is 1 − 6000/24000 = 0.75.
            float target = Mth.clamp(1.0f - (float) -getAge() / growTicksTotal, 0.0F, 1.0F);
            // Only sync noticeable changes.
            if (Math.abs(target - entityData.get(DATA_GROWTH)) >= 0.004F) {
                entityData.set(DATA_GROWTH, target);
            }
        }
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Changes to growth resize the hitbox on clients as well, not only on the server.
        if (DATA_GROWTH.equals(key)) {
            refreshDimensions();
        }
    }

    /** The age clock crossed zero: adult now. */
    @Override
    protected void ageBoundaryReached() {
        super.ageBoundaryReached();
        if (!isBaby()) {
            entityData.set(DATA_GROWTH, 1.0F);
            refreshDimensions();
            // The span is cleared here, so a dragon that ages up again, or one without a recorded
            // span, does not roar a second time.
            if (!level().isClientSide() && growTicksTotal > 0) {
                // Only a hatchling with a tracked growth span gets the roar and the news, once.
                growTicksTotal = 0;
                roar();
                if (getOwner() instanceof Player owner) {
                    message(owner, Component
                            .translatable("message.skywyrms.grown_up", getDisplayName()));
                }
            }
        }
    }

    /**
     * Breeding food: the config list when set, else golden apples.
     */
    public static boolean isLoveFood(ItemStack stack) {
        ModConfig c = ModConfig.get();
        if (!c.breedItems.isEmpty()) {
            return configMatch(c.breedItems, stack);
        }
        return stack.is(Items.GOLDEN_APPLE)
                || stack.is(Items.ENCHANTED_GOLDEN_APPLE);
    }

    /**
     * Matches the stack's item id and item tags against a config list.
     */
    private static boolean configMatch(List<String> list, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        String id = String.valueOf(BuiltInRegistries.ITEM
                .getKey(stack.getItem()));
        return ModConfig.matches(list, id, stack.getItem().builtInRegistryHolder()
                .tags().map(t -> String.valueOf(t.location())));
    }

    /** Taming items — the config list when set, else the default food. */
    public boolean isTameItem(ItemStack stack) {
        ModConfig c = ModConfig.get();
        return !c.tameItems.isEmpty() ? configMatch(c.tameItems, stack) : isDefaultFood(stack);
    }

    @Override
    public boolean canMate(Animal partner) {
        if (partner == this) return false;
        if (!(partner instanceof DragonEntity other)) return false;
        return isTame() && other.isTame()
                && isInLove() && other.isInLove()
                && !isBaby() && !other.isBaby();
    }

    /**
     * The egg version of breeding: the child's genes are crossed from both parents and
     * carried in an egg laid beside the pair, owned by the player who caused the breeding
     * and co-owned by another player involved.
     */
    @Override
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        if (!(partner instanceof DragonEntity other)) {
            return;
        }
        DragonGenes childGenes = DragonGenes.cross(genes(), other.genes(), random);
        // Ownership goes to the player who started the breeding, else this dragon's owner.
        ServerPlayer lover = getLoveCause() != null
                ? getLoveCause() : other.getLoveCause();
        // With no love cause, the egg falls back to this dragon's owner, which may itself be null.
        UUID owner = lover != null ? lover.getUUID() : ownerUuid(this);
        Vec3 mid = position().add(other.position()).scale(0.5);
        Vec3 axis = other.position().subtract(position());
        // Rotating the pair's axis 90° in the horizontal plane points to the side of the line
        // between them.
        Vec3 beside = new Vec3(-axis.z, 0, axis.x);
        // If the two dragons stand in the same spot the axis has no length, so the X axis is used
        // instead of normalizing a zero vector.
        beside = beside.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : beside.normalize();
        // Beside, never under — wide adult bodies make the midpoint alone ambiguous.
        double out = Math.max(getBbWidth(), other.getBbWidth()) * 0.5 + 1.2;
        DragonEggEntity egg = DragonEggEntity.create(level, childGenes, owner, 0);
        if (egg != null) {
            // The first other involved player becomes the co-owner.
            UUID coOwner = null;
            ServerPlayer otherLover = other.getLoveCause();
            ServerPlayer thisLover = getLoveCause();
            for (UUID candidate : new UUID[] {
                    otherLover != null ? otherLover.getUUID() : null,
                    ownerUuid(other),
                    thisLover != null ? thisLover.getUUID() : null,
                    ownerUuid(this) }) {
                // The first candidate that differs from the owner wins, in this order: the
                // partner's love cause, the partner's owner, this dragon's love cause, this
                // dragon's owner. The co-owner stays null if all match or are absent.
                if (candidate != null && !candidate.equals(owner)) {
                    coOwner = candidate;
                    break;
                }
            }
            egg.setCoOwner(coOwner);
            // The egg goes on a random side of the pair, out from the midpoint along the
            // perpendicular. With widths of 4, it sits 3.2 blocks from the midpoint.
            egg.placeNear(level, mid.add(beside.scale(random.nextBoolean() ? out : -out)));
            level.addFreshEntity(egg);
            if (lover != null) {
                message(lover, Component
                        .translatable("message.skywyrms.egg_laid", egg.getDisplayName()));
            }
            ServerPlayer coPlayer = coOwner == null ? null
                    : level.getServer().getPlayerList().getPlayer(coOwner);
            if (coPlayer != null) {
                message(coPlayer, Component
                        .translatable("message.skywyrms.egg_laid", egg.getDisplayName()));
            }
        }
        // finalizeSpawnChildFromBreeding is given a null child, so it runs its vanilla bookkeeping
        // without spawning a baby.
        finalizeSpawnChildFromBreeding(level, partner, null);
        roar();  // the pair's joint triumph
    }

    @Nullable
    public static UUID ownerUuid(TamableAnimal tamable) {
        EntityReference<LivingEntity> ref = tamable.getOwnerReference();
        return ref == null ? null : ref.getUUID();
    }

    /** Tame this dragon to the given owner, clearing its hostility. */
    public void tameTo(@Nullable UUID owner) {
        this.hostile = false;
        setTame(true, true);
        if (owner != null) {
            setOwnerReference(EntityReference.of(owner));
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, @Nullable SpawnGroupData spawnData) {
        // Dragons spawned without genes get wild ones, at full health.
        if (genes == null) {
            // Wild genes get full health; genes already set (for example by an egg) are kept.
            setGenes(DragonGenes.wild(kind, kind, random), true);
        }
        return super.finalizeSpawn(level, difficulty, reason, spawnData);
    }

    // -------------------------------------------------------------- synced accessors

    public boolean isFlying() {
        return entityData.get(DATA_FLYING);
    }

    /**
     * True when the config lets sneaking descend and the dragon is airborne out of water.
     */
    public boolean sneakFliesDown() {
        return ModConfig.get().sneakFliesDown && isFlying() && !onGround() && !isInWater();
    }

    public void setFlying(boolean flying) {
        // Ending flight also cancels any pending takeoff, so a windup cannot fire after landing.
        if (!flying) takeoffTimer = 0;
        entityData.set(DATA_FLYING, flying);
    }

    public boolean isSaddled() {
        return entityData.get(DATA_SADDLED);
    }

    public void setSaddled(boolean saddled) {
        entityData.set(DATA_SADDLED, saddled);
    }

    public boolean isBreathing() {
        return entityData.get(DATA_BREATHING);
    }

    /** Breath energy, 0–{@link #MAX_ENERGY} (synced — readable on the client for the HUD). */
    public int getEnergy() {
        return entityData.get(DATA_ENERGY);
    }

    public boolean isAiFlying() {
        return aiFlying;
    }

    /** Server: arm or disarm the dragon's autonomous flight. */
    public void setAiFlying(boolean aiFlying) {
        this.aiFlying = aiFlying;
    }

    // --- persistence -------------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("Saddled", isSaddled());
        output.putFloat("Energy", energy);
        // Hostile and wander data are written only when set; a missing key reads as false when
        // loading.
        if (isHostile()) {
            output.putBoolean("Hostile", true);
        }
        if (wandering) {
            output.putBoolean("Wandering", true);
            output.putInt("WanderX", wanderHome.getX());
            output.putInt("WanderY", wanderHome.getY());
            output.putInt("WanderZ", wanderHome.getZ());
        }
        // genes() creates pure genes if none exist yet, so a save always contains genes.
        genes().save(output);
        // Only hatchlings with a known growth span persist it.
        if (isBaby() && growTicksTotal > 0) {
            output.putInt("GrowTicks", growTicksTotal);
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        setSaddled(input.getBooleanOr("Saddled", false));
        hostile = input.getBooleanOr("Hostile", false);
        wandering = input.getBooleanOr("Wandering", false);
        wanderHome = new BlockPos(input.getIntOr("WanderX", 0), input.getIntOr("WanderY", 0),
                input.getIntOr("WanderZ", 0));
        // Energy from the save is clamped to 0–100, so an edited save cannot push the tank out of
        // range.
        energy = Mth.clamp(input.getFloatOr("Energy", MAX_ENERGY),
                0, MAX_ENERGY);
        // The synced energy is set directly, so the HUD is right from the first tick after
        // loading.
        entityData.set(DATA_ENERGY, Math.round(energy));
        DragonGenes loaded = DragonGenes.load(input, kind);
        if (loaded != null) {
            // Stats are derived again from the saved genes and the current config, so config
            // changes apply to existing dragons on load.
            setGenes(loaded, false);   // derive stats from the saved genes × current config
        }
        // Reading a missing GrowTicks as 0 lets updateGrowth measure the span from the remaining
        // age instead.
        growTicksTotal = input.getIntOr("GrowTicks", 0);
        if (isBaby()) {
            updateGrowth();
        }
    }

    // ----------------------------------------------------------------------------- AI

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new DragonSitGoal(this));
        goalSelector.addGoal(2, new DragonBreedGoal(this));
        // Breeding and the ability attack share priority 2, so neither interrupts the other once
        // it is running.
        goalSelector.addGoal(2, new AbilityAttackGoal(this));
        goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.25, true));
        goalSelector.addGoal(4, new DragonFollowGoal(this));
        goalSelector.addGoal(5, new WanderFlightGoal(this));
        goalSelector.addGoal(6, new DragonStrollGoal(this, 0.8));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
        targetSelector.addGoal(3, new HurtByTargetGoal(this));
        targetSelector.addGoal(4, new HostileTargetGoal(this));
    }

    @Override
    public boolean isFood(ItemStack stack) {
        ModConfig c = ModConfig.get();
        return !c.foodItems.isEmpty() ? configMatch(c.foodItems, stack) : isDefaultFood(stack);
    }

    private boolean isDefaultFood(ItemStack stack) {
        // All dragons eat meat; the tide dragon will take fish as well.
        return stack.is(ItemTags.MEAT) || (kind == DragonKind.TIDE && stack.is(ItemTags.FISHES));
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob mate) {
        // Returning null stops vanilla from spawning a live baby; spawnChildFromBreeding lays an
        // egg instead.
        return null; // offspring come from eggs, see spawnChildFromBreeding
    }

    // --------------------------------------------------------- element traits

    /**
     * Ember blood makes a dragon fire immune.
     */
    @Override
    public boolean fireImmune() {
        // fireImmune can be called during construction before kind is set; the vanilla answer is
        // used until then.
        return kind == null ? super.fireImmune() : hasElement(DragonKind.EMBER);
    }

    /** A frost-blooded dragon can't be frozen. */
    @Override
    public boolean canFreeze() {
        return !hasElement(DragonKind.FROST) && super.canFreeze();
    }

    /** Tide-blood breathes the sea as easily as the air. */
    public boolean canBreatheUnderwater() {
        return hasElement(DragonKind.TIDE);
    }

    /** Thorn blood resists poison; void blood resists levitation and weakness. */
    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        if (hasElement(DragonKind.THORN) && effect.is(MobEffects.POISON)) {
            return false;
        }
        if (hasElement(DragonKind.VOID) && (effect.is(MobEffects.LEVITATION)
                || effect.is(MobEffects.WEAKNESS))) {
            return false;
        }
        return super.canBeAffected(effect);
    }

    /** Void shrugs off dragon breath; storm rides the lightning. */
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        if (hasElement(DragonKind.STORM) && source.is(DamageTypes.LIGHTNING_BOLT)) {
            return true;
        }
        if (hasElement(DragonKind.VOID) && source.is(DamageTypes.DRAGON_BREATH)) {
            return true;
        }
        return super.isInvulnerableTo(level, source);
    }

    /** A hatchling doesn't attack. */
    @Override
    public boolean canAttack(LivingEntity target) {
        // Babies are excluded here, so no goal can make a hatchling attack.
        return !isBaby() && super.canAttack(target);
    }

    // ------------------------------------------------------------------------- tick

    @Override
    public void tick() {
        super.tick();

        // Animation state first, on both sides; it reports wing beats.
        boolean beat = this.anim.tick(this);

        // The takeoff windup counts down and fires the leap.
        tickTakeoff();

        if (this.level().isClientSide()) {
            // Wing flap sound, timed to the animation's beat.
            if (beat && !isSilent()) {
                float sz = getAgeScale();
                this.level().playLocalSound(getX(), getY(), getZ(), ModSounds.get(ModSounds.FLAP), getSoundSource(),
                        1.3f * sz * ModConfig.get().wingSoundVolume,
                        flapPitch() * ModConfig.get().wingSoundPitch / Mth.sqrt(sz) * (0.92f + this.random.nextFloat() * 0.16f),
                        false);
            }

            // Dust, crumbs and sounds for leaps, touchdowns and low wing beats.
            groundEffects(beat);

            // Breath particles while breathing.
            if (this.isBreathing() && this.isAlive()) {
                DragonAbilities.breathParticles(this);
            }
            if (this.anim.stoop > 0.35f) {
                diveTrail();
            }
            // The client returns here, so nothing below the server tick ever runs on the client.
            return;
        }

        if (this.level() instanceof ServerLevel server) {
            serverTick(server);
        }
    }

    private void serverTick(ServerLevel level) {
        // Self-heal if the entity reaches serverTick without genes.
        if (genes == null) {
            // Genes are also created lazily by genes(); this handles a dragon that reaches the
            // server tick before anything asked for them.
            setGenes(DragonGenes.pure(kind), false);
        }

        // Hostile dragons show angry particles.
        if (isHostile() && this.tickCount % 40 == 0) {
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER, this.getX(),
                    this.getY() + this.getBbHeight() * 0.9, this.getZ(),
                    2, this.getBbWidth() * 0.3, 0.2, this.getBbWidth() * 0.3, 0.0);
        }

        // With riding disabled, a riding player is put off once the dragon is not in flight.
        if (!ModConfig.get().allowRiding && (!isFlying() || onGround() || isInWater())
                && getFirstPassenger() instanceof Player) {
            ejectPassengers();
        }
        // Growth is synced every 10 ticks; the 0.004 threshold in updateGrowth limits the updates
        // further.
        if (this.tickCount % 10 == 0) {
            updateGrowth();
        }
        // Hatchlings sneeze now and then.
        if (this.isBaby() && isAlive() && --sneezeTimer <= 0) {
            sneezeTimer = 300 + this.random.nextInt(500);
            broadcastAnim(EVENT_SNEEZE);
            playSound(ModSounds.voice(kind, ModSounds.Voice.BABY), 0.8f, getVoicePitch());
        }

        if (abilityCooldown > 0) abilityCooldown--;

        // Venom pools keep ticking regardless of who's riding or breathing.
        if (!venomPools.isEmpty()) {
            DragonAbilities.tickVenomPools(this, level, venomPools);
        }

        LivingEntity rider = this.getControllingPassenger();

        // While sneak is used to fly down, clear the riders' crouch so it doesn't dismount them.
        if (sneakFliesDown()) {
            // Vanilla dismounts a sneaking passenger, so the crouch is cleared each tick while
            // sneak is used to fly down.
            for (Entity passenger : this.getPassengers()) {
                if (passenger instanceof Player player && player.isShiftKeyDown()) {
                    player.setShiftKeyDown(false);
                }
            }
        }

        if (rider == null) {
            // Clearing the held flag when the rider leaves keeps a later AI breath from being read
            // as rider-held.
            abilityHeld = false;
            // Without a rider or an AI flight session, the dragon counts as flying once it
            // has been airborne for a few ticks.
            if (!aiFlying) {
                // While the dragon is riding something else it does not count as airborne.
                boolean off = !isGrounded() && !isInWater() && !isPassenger();
                airTicks = off ? airTicks + 1 : 0;
                // A dragon must be airborne for more than 6 ticks before it counts as flying, so a
                // short hop or step down does not switch it into flight.
                boolean shouldFly = airTicks > 6;
                if (isFlying() != shouldFly) setFlying(shouldFly);
            }
        } else {
            airTicks = 0;
        }

        if (isBreathing()) {
            boolean held = rider != null && abilityHeld;
            // The rider's held key or the AI's burst keeps the breath going.
            boolean burning = held || aiBreathTicks > 0;
            if (aiBreathTicks > 0) aiBreathTicks--;
            // Breath drains BREATH_COST per tick; a full tank lasts 80 ticks, or 4 seconds.
            energy -= BREATH_COST;
            regenDelay = 25;
            // Breath stops when the key is released, the AI burst ends, energy runs out, the
            // dragon dies, or it sits. The energy is clamped back to zero before stopping.
            if (!burning || energy <= 0 || !isAlive() || this.isInSittingPose()) {
                energy = Math.max(0, energy);
                stopBreath();
            } else {
                DragonAbilities.breathTick(this, level, breathTicks++);
            }
        } else if (regenDelay > 0) {
            regenDelay--;
        } else if (energy < MAX_ENERGY) {
            // Regeneration is 0.55 per tick, or 0.6875 for a purebred; refilling from empty takes
            // about 182 or 146 ticks.
            energy = Math.min(MAX_ENERGY, energy + (isPurebred() ? ENERGY_REGEN * PURE_REGEN : ENERGY_REGEN));
        }

        // Synced only when it changes.
        int shown = Math.round(energy);
        if (shown != getEnergy()) {
            entityData.set(DATA_ENERGY, shown);
        }

        // Element boons for every living passenger, refreshed once a second.
        if (this.tickCount % 20 == 0) {
            for (Entity passenger : this.getPassengers()) {
                if (passenger instanceof LivingEntity living) {
                    applyRiderBoons(living);
                }
            }
        }
    }

    /** On the ground, or for no-AI dragons, resting on a collision just below. */
    private boolean isGrounded() {
        return this.onGround()
                || (this.isNoAi() && !this.level().noCollision(this, this.getBoundingBox().move(0.0D, -0.2D, 0.0D)));
    }

    /**
     * Element-tied boons for whoever rides the dragon.
     */
    private void applyRiderBoons(LivingEntity rider) {
        if (hasElement(DragonKind.EMBER)) {
            // 70-tick effects refreshed every 20 ticks never lapse while riding, and wear off
            // about 2.5 seconds after dismounting.
            rider.addEffect(new MobEffectInstance(
                    MobEffects.FIRE_RESISTANCE, 70, 0, true, false, true));
        }
        if (hasElement(DragonKind.TIDE)) {
            rider.addEffect(new MobEffectInstance(
                    MobEffects.WATER_BREATHING, 70, 0, true, false, true));
        }
        // Frost keeps the rider's freeze meter at zero instead of granting an effect; once a
        // second, through the caller.
        if (hasElement(DragonKind.FROST)) {
            // Not an effect — the freeze meter is simply reset.
            rider.setTicksFrozen(0);
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (aiAbilityCooldown > 0) aiAbilityCooldown--;
        // A controlling rider steers instead of the navigation.
        if (this.isVehicle() && this.getControllingPassenger() != null) {
            this.getNavigation().stop();
        }
    }

    // --------------------------------------------------------------- ability control

    /** Server: react to the ability key reported by the rider. */
    public void onAbilityKey(ServerPlayer rider, boolean keyDown) {
        // Only the steering rider's input counts, which keeps a second passenger from firing
        // abilities.
        if (this.getControllingPassenger() != rider || !this.isAlive()) {
            return;
        }

        // Held abilities follow the key state; press abilities only react to the key going down,
        // so releasing the key does nothing.
        if (kind.ability().held()) {
            // Held abilities run while the key is down.
            abilityHeld = keyDown;
            if (keyDown) {
                startBreath();
            } else {
                stopBreath();
            }
        } else if (keyDown) {
            castAbility();
        }
    }

    /**
     * Open the mouth for the dragon's held ability. Refuses if the ability is disabled,
     * energy is too low, or the dragon is sitting. No-op while already breathing.
     */
    public boolean startBreath() {
        if (!abilityAllowed()) return false;
        // Returning true while already breathing lets callers repeat the request without resetting
        // breathTicks.
        if (isBreathing()) return true;
        // At least 15 energy is needed to start, but once started the breath runs until energy
        // reaches 0, so one breath can spend the whole tank.
        if (energy < BREATH_MIN_START || this.isInSittingPose()) return false;
        breathTicks = 0;
        entityData.set(DATA_BREATHING, true);
        return true;
    }

    /** Stop breathing; harmless anytime. */
    public void stopBreath() {
        if (isBreathing()) {
            entityData.set(DATA_BREATHING, false);
        }
        // The AI burst is cleared even when the dragon was not breathing, so a stale hold cannot
        // carry over to the next breath.
        aiBreathTicks = 0;
    }

    /**
     * server: AI breath — start breathing and keep it up for {@code holdTicks}.
     */
    public boolean aiBreath(int holdTicks) {
        // startBreath already checks the config, energy and sitting pose; the hold only starts if
        // that succeeds.
        if (!startBreath()) return false;
        aiBreathTicks = holdTicks;
        return true;
    }

    /** Cast the dragon's press-activated ability. Returns success. */
    public boolean castAbility() {
        if (!abilityAllowed()) return false;
        // One-shot abilities only resolve on the server; a client call always returns false.
        if (abilityCooldown > 0 || !(this.level() instanceof ServerLevel level)) {
            return false;
        }

        int cost = DragonAbilities.cost(kind.ability());
        // Energy is compared against the whole cost, so a dragon with 39 energy cannot cast a
        // 40-cost ability.
        if (energy < cost) return false;  // the tank gates every ability

        // Energy is checked first but only spent after a successful cast, so a cast with no valid
        // target costs nothing and starts no cooldown.
        if (!DragonAbilities.cast(this, level)) {
            return false;  // nothing spent
        }
        energy -= cost;
        regenDelay = 25;
        abilityCooldown = DragonAbilities.cooldown(kind.ability());
        broadcastAnim(EVENT_ABILITY_FLASH);
        return true;
    }

    public float energy() {
        return energy;
    }

    public void setEnergy(float value) {
        energy = Mth.clamp(value, 0, MAX_ENERGY);
        // An explicit set pauses regeneration for 200 ticks (10 seconds), far longer than the 25
        // ticks after a normal use.
        regenDelay = 200;
        entityData.set(DATA_ENERGY, Math.round(energy));
    }

    /** Adds a venom pool at the given position. */
    public void addVenomPool(Vec3 pos) {
        // The fourth slot is the tick counter, starting at 0. Pools are not saved, so they
        // disappear when the chunk unloads.
        venomPools.add(new double[]{ pos.x, pos.y, pos.z, 0 });
    }

    /** Off cooldown and not breathing. */
    public boolean abilityReady() {
        // A breathed ability counts as busy, so the AI does not fire a one-shot ability while
        // breathing.
        return abilityCooldown <= 0 && !isBreathing();
    }

    public int aiAbilityCooldown() {
        return aiAbilityCooldown;
    }

    public void setAiAbilityCooldown(int ticks) {
        aiAbilityCooldown = ticks;
    }

    /** The controlling rider if any, else the dragon itself. */
    public LivingEntity abilityUser() {
        LivingEntity rider = getControllingPassenger();
        return rider != null ? rider : this;
    }

    /** Damage source for ability strikes, caused by the dragon and attributed to its user. */
    public DamageSource abilityDamage(
            ResourceKey<DamageType> type) {
        // The dragon is the direct cause and the rider (or the dragon itself) is the attacker, so
        // kill credit goes to the player who steered.
        return new DamageSource(
                level().registryAccess()
                        .lookupOrThrow(Registries.DAMAGE_TYPE)
                        .getOrThrow(type),
                this, abilityUser());
    }

    /**
     * Can the dragon's abilities hurt this entity? Never itself, its passengers, eggs, its
     * owner, the owner's pets, the owner's mount, players the owner can't harm, or allies.
     */
    public boolean canAbilityHit(Entity target) {
        // These exclusions apply with or without an owner, so a wild dragon still spares its own
        // riders and any egg.
        if (target == this || !target.isAlive() || target.isSpectator()
                || hasPassenger(target) || target instanceof DragonEggEntity) {
            return false;
        }
        LivingEntity owner = getOwner();
        if (owner != null) {
            if (target == owner) return false;
            // Pets are compared by owner identity, so another player's pets can still be hit.
            if (target instanceof OwnableEntity ownable
                    && ownable.getOwner() == owner) {
                return false;
            }
            // The owner's player-versus-player rules carry over, so team and PvP settings also
            // protect other players from the dragon.
            if (owner instanceof Player po && target instanceof Player pt
                    && !po.canHarmPlayer(pt)) {
                return false;
            }
            // Whatever carries the owner is spared too.
            for (Entity passenger : target.getPassengers()) {
                if (passenger == owner) {
                    return false;
                }
            }
        }
        return !isAlliedTo(target);
    }

    /**
     * The mouth position in world space, from the kind's rig.
     */
    public Vec3 mouthPosition() {
        if (rig == null) {
            rig = new DragonRig(kind.geo());
        }
        return rig.mouth(this);
    }

    /**
     * Unit look vector for the given pitch and yaw in degrees.
     */
    public static Vec3 viewVector(float xRot, float yRot) {
        float xR = xRot * (float) (Math.PI / 180.0);
        // Yaw is negated to match Minecraft's clockwise rotation.
        float yR = -yRot * (float) (Math.PI / 180.0);
        float cosY = Mth.cos(yR);
        float sinY = Mth.sin(yR);
        float cosX = Mth.cos(xR);
        float sinX = Mth.sin(xR);
        // At pitch 0 and yaw 0 this is (0, 0, 1), facing +Z; a pitch of 90 gives (0, -1, 0),
        // looking straight down.
        return new Vec3(sinY * cosX, -sinX, cosY * cosX);
    }

    // ------------------------------------------------------------------------ events

    /** Where abilities aim: the rider's look, else the target, else the dragon's own look. */
    public Vec3 aimPoint(double maxRange) {
        LivingEntity rider = getControllingPassenger();
        if (rider != null) {
            Vec3 eye = rider.getEyePosition();
            // The ray reaches 6 blocks past maxRange, so abilities aim slightly beyond their reach
            // instead of falling short.
            Vec3 end = eye.add(rider.getLookAngle().scale(maxRange + 6.0D));
            BlockHitResult block = level().clip(
                    new ClipContext(eye, end,
                            ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, rider));
            // Terrain in the rider's line of sight shortens the aim point; fluids are ignored, so
            // the dragon aims through water.
            return block.getType() == HitResult.Type.MISS ? end : block.getLocation();
        }
        // The AI target is only read on the server, where it is set; a client falls through to the
        // dragon's own look.
        if (!this.level().isClientSide() && this.getTarget() != null) {
            return this.getTarget().getBoundingBox().getCenter();
        }

        Vec3 dragon = this.position().add(0, this.getEyeHeight(), 0);
        // Without a rider or target, the aim point lies 6 blocks past maxRange along the dragon's
        // head yaw.
        return dragon.add(viewVector(getXRot(), yHeadRot).scale(maxRange + 6.0D));
    }

    /** Direct distance to the terrain below, capped at maxDistance. */
    public double heightAboveGround(double maxDistance) {
        Vec3 from = position().add(0.0D, 0.1D, 0.0D);
        BlockHitResult ground = level().clip(new ClipContext(
                from, from.add(0.0D, -maxDistance - 0.1D, 0.0D),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY, this));
        // The probe starts 0.1 above the feet so it still finds the ground when standing on it. A
        // miss returns maxDistance, so callers treat it as at least that far.
        return ground.getType() == HitResult.Type.MISS
                ? maxDistance : Math.max(0.0D, from.y - ground.getLocation().y - 0.1D);
    }

    /** Move dragon + rider together, keeping the client's vehicle and player positions in step. */
    public void teleportWithRider(Vec3 to) {
        this.teleportTo(to.x, to.y, to.z);
        if (this.getControllingPassenger() instanceof ServerPlayer rider) {
            // The vehicle packet moves the client's mount, and the teleport below re-anchors the
            // player so the server accepts the new position.
            rider.connection.send(ClientboundMoveVehiclePacket.fromEntity(this));
            // Also make the rider's new position the accepted one.
            rider.connection.teleport(rider.getX(), rider.getY(), rider.getZ(),
                    rider.getYRot(), rider.getXRot());
        }
    }

    /**
     * Play an animation moment locally and broadcast it to watching clients.
     */
    public void broadcastAnim(byte event) {
        applyAnimEvent(event);
        // Applying the event locally first keeps the server-side animation state in step with what
        // clients play.
        this.level().broadcastEntityEvent(this, event);
    }

    /** Roar animation plus voice (a small voice for babies, the full roar grown). */
    public void roar() {
        broadcastAnim(EVENT_ROAR);
        if (isBaby()) {
            playSound(ModSounds.voice(kind, ModSounds.Voice.BABY), 1.0f, getVoicePitch());
        } else {
            playSound(ModSounds.voice(kind, ModSounds.Voice.ROAR), 2.5f, getVoicePitch());
        }
    }

    /** @return true if the event was an animation event. */
    private boolean applyAnimEvent(byte id) {
        // The tick counts here set how long each animation plays; they must stay in step with the
        // animation code that reads them.
        switch (id) {
            case EVENT_ROAR -> this.anim.roarTicks = DragonAnim.ROAR_DURATION;
            case EVENT_ABILITY_FLASH -> this.anim.flashTicks = 9;
            case EVENT_BITE -> this.anim.biteTicks = DragonAnim.BITE_DURATION;
            case EVENT_SNEEZE -> {
                // The sneeze reuses the roar pose for 12 ticks instead of the roar's 32.
                this.anim.roarTicks = 12;  // a short, small fuss — not the full roar
                if (this.level().isClientSide()) {
                    sneezeParticles();
                }
            }
            case EVENT_TAKEOFF -> this.anim.startWindup();
            default -> {
                return false;
            }
        }
        return true;
    }

    // Animation events first; anything else goes to vanilla.
    @Override
    public void handleEntityEvent(byte id) {
        // Event ids 70–74 are handled here; any other byte goes to vanilla. These ids must not
        // overlap vanilla's own entity events.
        if (!applyAnimEvent(id)) {
            super.handleEntityEvent(id);
        }
    }

    /** Never the owner's pets, players the owner can't harm, or armor stands. */
    public boolean wantsToAttack(LivingEntity target, LivingEntity owner) {
        if (target instanceof OwnableEntity ownable
                && ownable.getOwner() == owner) {
            return false;
        }
        if (target instanceof Player playerTarget && owner instanceof Player playerOwner
                && !playerOwner.canHarmPlayer(playerTarget)) {
            return false;
        }
        // Owner pets and players the owner may not harm are excluded; everything else except armor
        // stands is a valid target.
        return !(target instanceof ArmorStand);
    }

    /**
     * Drops the saddle on death.
     */
    @Override
    public void die(DamageSource source) {
        // The saddle flag is cleared before the drop, so a second call to die cannot drop another
        // saddle.
        if (isSaddled() && this.level() instanceof ServerLevel level) {
            setSaddled(false);
            spawnAtLocation(level, new ItemStack(Items.SADDLE));
        }
        super.die(source);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // The bite is broadcast before the hit is resolved, so it plays even when the attack does
        // no damage.
        broadcastAnim(EVENT_BITE);  // bite animation
        return super.doHurtTarget(level, target);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Rider is safe from its own ride.
        Entity attacker = source.getEntity();
        // Damage caused by an entity riding this dragon is refused outright, so a rider's swing or
        // breath cannot hurt its own mount.
        if (attacker != null && this.hasPassenger(attacker)) {
            return false;
        }
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt) {
            // An attacked dragon breaks its sit order.
            if (this.isOrderedToSit() && attacker != null) {
                this.setOrderedToSit(false);
            }
            // One hit in four may draw a roar from a wild dragon, but not while a roar is already
            // playing.
            if (!isTame() && attacker instanceof LivingEntity && this.random.nextInt(4) == 0
                    && this.anim.roarTicks == 0) {
                roar();  // provocation
            }
        }
        return hurt;
    }

    // --------------------------------------------------------------------- sounds

    /** Each element's vocal pitch character. */
    public float basePitch() {
        // The switch lists every kind, so adding a kind breaks compilation here until it is given
        // a pitch.
        return switch (kind) {
            case EMBER -> 0.85f;     // a smith's anvil
            case FROST -> 1.2f;      // singing glass
            case STORM -> 1.05F;      // electric chatter
            case THORN -> 0.72f;      // leaf rasp
            case VOID -> 0.62f;       // the deep between stars
            case TIDE -> 0.98f; };   // wet chorus
    }

    /** Wing-beat pitch per kind. */
    private float flapPitch() {
        return switch (kind) {
            case EMBER, THORN -> 0.85f;
            case FROST, STORM -> 1.1f;
            case VOID -> 0.8f;
            case TIDE -> 1.0f; };
    }

    /** Slightly varied voice pitch; babies sound higher, dropping as they grow. */
    public float getVoicePitch() {
        // Random jitter of ±5% around 1.0.
        float p = 1.0f + (this.random.nextFloat() - 0.5f) * 0.1f;
        // A new hatchling's voice is 1.15 times higher, falling to 0.9 times just before
        // adulthood; adults get only the ±5% jitter.
        return isBaby() ? p * (1.15f - 0.25f * growth()) : p;
    }

    /** Quieter babies, loud adults. */
    protected float getSoundVolume() {
        return isBaby() ? 0.7f : 1.3f;
    }

    /** Seated adults stay quiet. */
    @Override
    protected SoundEvent getAmbientSound() {
        // Sitting babies still chirp; only seated adults stay silent.
        if (this.isInSittingPose() && !isBaby()) {
            return null;
        }
        return ModSounds.voice(kind, isBaby() ? ModSounds.Voice.BABY : ModSounds.Voice.AMBIENT);
    }

    /** Chatty little ones; patient grownups. */
    @Override
    public int getAmbientSoundInterval() {
        return isBaby() ? 220 : 340;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.voice(kind, isBaby() ? ModSounds.Voice.BABY : ModSounds.Voice.HURT);
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.voice(kind, isBaby() ? ModSounds.Voice.BABY : ModSounds.Voice.DEATH);
    }

    /** A foot thud plus the ground block's own step sound. */
    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        float sz = getAgeScale();
        // Volume falls with the square of the size, pitch rises as size shrinks.
        float pitch = (0.9F + this.random.nextFloat() * 0.2F) / Mth.sqrt(sz);
        playSound(ModSounds.get(ModSounds.STEP), 0.55F * sz * sz, pitch);
        if (!state.isAir()) {
            SoundType type = state.getSoundType();
            // The block's own step sound is quieter and pitched down, under the foot thud.
            playSound(type.getStepSound(), type.getVolume() * 0.4f * sz, type.getPitch() * 0.62f * pitch);
        }
    }

    // ---------------------------------------------------------------- sneeze puff

    /**
     * Element-tinted little cloud at the snout. Client only; the server just broadcasts the event.
     */
    private void sneezeParticles() {
        Vec3 facing = viewVector(0.0F, this.yHeadRot);
        double r = this.getBbWidth() * 0.55;
        // The puff starts at 55% of the width ahead of the centre and 75% of the height, roughly
        // at the snout.
        Vec3 snout = this.position().add(facing.x * r, this.getBbHeight() * 0.75, facing.z * r);
        ParticleOptions primary = elementParticle(kind);
        ParticleOptions secondary = elementParticle(blood());
        for (int i = 0; i < 8; i++) {
            Vec3 dir = facing.scale(0.08 + this.random.nextDouble() * 0.08)
                    .add((this.random.nextDouble() - 0.5) * 0.06, this.random.nextDouble() * 0.05,
                            (this.random.nextDouble() - 0.5) * 0.06);
            // Every third puff uses the blood element's particle, so a hybrid's sneeze shows both
            // elements; a purebred's shows only one.
            ParticleOptions type = i % 3 == 2 ? secondary : primary;
            this.level().addParticle(type, snout.x, snout.y, snout.z, dir.x, dir.y, dir.z);
        }
        this.level().addParticle(ParticleTypes.POOF, snout.x, snout.y, snout.z,
                facing.x * 0.05, 0.02, facing.z * 0.05);
    }

    /** An element as a particle. */
    public static ParticleOptions elementParticle(DragonKind element) {
        return switch (element) {
            case EMBER -> ParticleTypes.FLAME;
            case FROST -> ParticleTypes.SNOWFLAKE;
            case STORM -> ParticleTypes.ELECTRIC_SPARK;
            case THORN -> ParticleTypes.SPORE_BLOSSOM_AIR;
            case VOID -> ParticleTypes.REVERSE_PORTAL;
            case TIDE -> ParticleTypes.BUBBLE_POP;
        };
    }

    // ------------------------------------------------------------------ interaction

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        boolean client = level().isClientSide();

        // A book shows the dragon's info to anyone, tame or not.
        if (held.is(Items.BOOK)) {
            // The info is sent only from the server; the client still returns SUCCESS so the hand
            // swings without using the book.
            if (!client && player instanceof ServerPlayer serverPlayer) {
                DragonInfo.send(serverPlayer, this);
            }
            return InteractionResult.SUCCESS;
        }

        if (!isTame()) {
            // Hatchlings cannot be tamed, and items that are not taming items fall through to
            // their normal use.
            if (!isTameItem(held) || isBaby()) {
                return InteractionResult.PASS;
            }
            if (!client) {
                // Hostile dragons can only be tamed when the config allows it.
                if (isHostile() && !ModConfig.get().hostileTamable) {
                    // Entity event 6 is the vanilla taming-failed smoke, and event 7 (below) is
                    // the hearts.
                    level().broadcastEntityEvent(this, (byte) 6);  // taming-failed smoke
                    message(player, Component.translatable(
                            "message.skywyrms.hostile_untamable", getDisplayName()));
                    return InteractionResult.SUCCESS;
                }
                // No taming a dragon that is fighting this player.
                if (getTarget() == player && (!isHostile() || getLastHurtByMob() == player)) {
                    level().broadcastEntityEvent(this, (byte) 6);
                    return InteractionResult.SUCCESS;
                }
                held.consume(1, player);
                playSound(SoundEvents.GENERIC_EAT.value(), 1.0f, basePitch());
                // Each attempt uses up one item, whether it succeeds or not; tameChance is the
                // chance of success per item.
                if (this.random.nextFloat() < ModConfig.get().tameChance) {
                    tame(player);
                    hostile = false;
                    getNavigation().stop();
                    setTarget(null);
                    setOrderedToSit(false);
                    setHealth(getMaxHealth());
                    level().broadcastEntityEvent(this, (byte) 7);  // hearts
                    roar();  // first greeting
                } else {
                    level().broadcastEntityEvent(this, (byte) 6);  // smoke: not yet
                }
            }
            return InteractionResult.SUCCESS;
        }

        // A tamed dragon only responds to its owner past this point; others get PASS, with the
        // book above being the only exception.
        if (!isOwnedBy(player)) {
            return InteractionResult.PASS;
        }

        // Breeding food is checked before ordinary food.
        if (isLoveFood(held)) {
            if (!client) {
                if (this.isBaby()) {
                    message(player, Component.translatable(
                            "message.skywyrms.too_young_to_breed", getDisplayName()));
                } else if (this.getAge() > 0) {
                    message(player, Component.translatable(
                            "message.skywyrms.breeding_rest", getDisplayName(),
                            Math.max(1, (this.getAge() + 1199) / 1200)));
                } else if (this.isInLove()) {
                    message(player, Component.translatable(
                            "message.skywyrms.already_in_love", getDisplayName()));
                } else {
                    held.consume(1, player);
                    playSound(SoundEvents.GENERIC_EAT.value(), 1.0f, basePitch());
                    heal(10.0f);
                    this.setInLove(player);
                    // The love timer is set to 1200 ticks, one minute at 20 ticks per second.
                    this.setInLoveTime(1200);
                    // Success feedback: a silent approval is indistinguishable from a dead
                    // interaction.
                    message(player, Component.translatable(
                            "message.skywyrms.in_love", getDisplayName()));
                }
            }
            return InteractionResult.SUCCESS;
        }

        // Food grows babies and heals adults.
        if (isFood(held)) {
            if (this.isBaby()) {
                if (!client && this.level() instanceof ServerLevel server) {
                    held.consume(1, player);
                    // Vanilla feeding speed-up of the age.
                    int seconds = AgeableMob.getSpeedUpSecondsWhenFeeding(-this.getAge());
                    this.ageUp(seconds, false);
                    updateGrowth();
                    this.heal(6.0F);
                    playSound(SoundEvents.GENERIC_EAT.value(), 0.8f, 1.5f);
                    server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            getX(), getY() + getBbHeight() * 0.8, getZ(),
                            7, getBbWidth() * 0.4, 0.3, getBbWidth() * 0.4, 0.0);
                    message(player, Component.translatable(
                            "message.skywyrms.growing", getDisplayName(),
                            Math.round(growth() * 100.0F)));
                }
                return InteractionResult.SUCCESS;
            } else if (this.getHealth() < this.getMaxHealth()) {
                if (!client) {
                    held.consume(1, player);
                    this.heal(12.0F);
                    playSound(SoundEvents.GENERIC_EAT.value(), 1.0f, basePitch());
                    level().broadcastEntityEvent(this, (byte) 7);
                }
                return InteractionResult.SUCCESS;
            }
            // A full-health adult returns PASS, so the held food keeps its normal use.
            return InteractionResult.PASS;
        }

        // Saddle.
        if (!isSaddled() && held.is(Items.SADDLE)) {
            if (!client) {
                if (isBaby()) {
                    message(player, Component.translatable(
                            "message.skywyrms.too_young_to_ride", getDisplayName()));
                } else if (!ModConfig.get().allowSaddles) {
                    message(player, Component.translatable(
                            "message.skywyrms.saddles_disabled"));
                } else {
                    held.consume(1, player);
                    setSaddled(true);
                    playSound(SoundEvents.HORSE_SADDLE.value(), 1.0f, 0.8f);
                }
            }
            return InteractionResult.SUCCESS;
        }

        // Shears take the saddle back off, but only from an empty seat.
        if (isSaddled() && held.is(Items.SHEARS) && !isVehicle()) {
            if (!client && this.level() instanceof ServerLevel server) {
                setSaddled(false);
                spawnAtLocation(server, new ItemStack(Items.SADDLE));
                playSound(SoundEvents.SHEEP_SHEAR, 1.0f, 1.0f);
            }
            return InteractionResult.SUCCESS;
        }

        // Sneak-right-click cycles the order: follow -> stay -> wander -> follow.
        if (player.isSecondaryUseActive()) {
            if (!client) {
                String key;
                // The order cycles by state: sitting becomes wandering, wandering becomes
                // following, and anything else becomes sitting.
                if (isOrderedToSit()) {
                    setOrderedToSit(false);
                    setWandering(true);
                    key = "message.skywyrms.wandering";
                } else if (wandering) {
                    setWandering(false);
                    key = "message.skywyrms.following";
                } else {
                    setOrderedToSit(true);
                    key = "message.skywyrms.staying";
                }
                // Clearing the jump and navigation keeps the dragon from continuing the movement
                // of its previous order.
                jumping = false;
                getNavigation().stop();
                setTarget(null);
                message(player, Component.translatable(
                        key, getDisplayName()));
            }
            return InteractionResult.SUCCESS;
        }

        // Ride (saddled adults only).
        if (isBaby()) {
            if (!client) {
                message(player, Component.translatable(
                        "message.skywyrms.too_young_to_ride", getDisplayName()));
            }
            return InteractionResult.SUCCESS;
        }
        if (isSaddled()) {
            if (!client && !isVehicle()) {
                if (!ModConfig.get().allowRiding) {
                    message(player, Component
                            .translatable("message.skywyrms.riding_disabled"));
                    return InteractionResult.SUCCESS;
                }
                // Mounting clears sit and wander orders.
                setOrderedToSit(false);
                setInSittingPose(false);
                setWandering(false);
                // Mounting requires an empty seat (checked above); a second player clicking a
                // ridden dragon gets SUCCESS with no effect.
                player.startRiding(this);
            }
            return InteractionResult.SUCCESS;
        }
        if (!client) {
            message(player, Component.translatable(
                    "message.skywyrms.needs_saddle", getDisplayName()));
        }
        return InteractionResult.SUCCESS;
    }

    /** A hostile dragon stays hostile until tamed. */
    public boolean isHostile() {
        // The flag survives taming in the saved data, but once the dragon is tame it always reads
        // as not hostile.
        return hostile && !isTame();
    }

    public void setHostile(boolean hostile) {
        this.hostile = hostile;
    }

    // ------------------------------------------------------- wandering

    /** Only tamed dragons that are not ordered to sit wander. */
    public boolean isWandering() {
        // The wander flag is kept when the dragon sits, but it only counts while the dragon is not
        // sitting.
        return wandering && isTame() && !isOrderedToSit();
    }

    public BlockPos wanderHome() {
        return wanderHome;
    }

    public void setWandering(boolean wandering) {
        this.wandering = wandering;
        if (wandering) {
            // Starting to wander records the current block as home; turning wandering off keeps
            // the old home.
            wanderHome = blockPosition();
        }
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // Mobs can share the mount; players are governed by the global ride policy.
        return (ModConfig.get().allowRiding || !(passenger instanceof Player))
                && super.canAddPassenger(passenger);
    }

    /**
     * Untamed, grown, unnamed, unleashed, unridden dragons not in love may despawn when the
     * config allows it.
     */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Any one of these protections keeps the dragon: a tame, baby, named, leashed, ridden, or
        // in-love dragon never despawns here.
        return ModConfig.get().wildDespawn && !isTame() && !isBaby()
                && !hasCustomName() && !isLeashed() && !isVehicle() && !isInLove();
    }

    /**
     * Message the player in the overlay. Static so other classes can reuse it.
     */
    public static void message(Player player, Component text) {
        player.sendOverlayMessage(text);
    }

    // ---------------------------------------------------------------- vehicle control

    /** A saddled adult is steered by a riding player. */
    @Override
    public LivingEntity getControllingPassenger() {
        // Only a saddled adult hands control to a player in the first seat; otherwise vanilla
        // rules decide, so mobs and unsaddled seats never steer.
        return isSaddled() && !isBaby() && this.getFirstPassenger() instanceof Player rider ? rider : super.getControllingPassenger();
    }

    @Override
    public boolean isFlyingVehicle() {
        return true;
    }

    /**
     * Ascend key: the synced jump input on the server, the local rider's key state on the client.
     */
    private static boolean isAscending(Player rider) {
        // The server has no key state, so it reads the jump bit from the player's last synced
        // input.
        return rider instanceof ServerPlayer s
                ? s.getLastClientInput().jump()
                : rider.isLocalPlayer() && ascendKeyDown;
    }

    /** Remote riders' synced sprint bit / local riders' key state — one read for both sides. */
    public static boolean isSprintHeld(Player rider) {
        if (rider instanceof ServerPlayer s) {
            return s.getLastClientInput().sprint();
        }
        // Only the local player's key state is meaningful on a client; other players riding in
        // view read as not sprinting.
        return rider.isLocalPlayer() && DragonEntity.sprintKeyDown;
    }

    /**
     * Top flight speed in blocks/tick, derived from the flying-speed attribute.
     */
    public float flightTopSpeed() {
        // An attribute value of 0.09 maps to a top speed of 0.1 blocks per tick, and the result
        // scales linearly with the attribute.
        return (float) (getAttributeValue(Attributes.FLYING_SPEED) * 0.1 / 0.09);
    }

    @Override
    protected void tickRidden(Player rider, Vec3 deltaMovement) {
        super.tickRidden(rider, deltaMovement);

        // Turn the body toward the rider's view (slower in flight) and clamp the pitch.
        boolean flying = isFlying();
        float k = flying ? 0.13F : 0.22F;
        // The body closes 13% of the yaw gap per tick in flight and 22% on the ground; wrapDegrees
        // makes it turn the short way around.
        float bodyYaw = this.getYRot() + Mth.wrapDegrees(rider.getYRot() - this.getYRot()) * k;
        // The pitch is clamped to ±60°, so the dragon never flies straight up or down even when
        // the rider looks there.
        this.setRot(bodyYaw, Mth.clamp(rider.getXRot(), -60.0F, 60.0F));
        this.yBodyRot = bodyYaw;
        // The head may turn up to 80° further than the body toward the rider's view.
        this.yHeadRot = bodyYaw + Mth.clamp(Mth.wrapDegrees(rider.getYRot() - bodyYaw), -80.0F, 80.0F);

        // Takeoff and landing are decided on the server and on a client that simulates the ride.
        if (!this.level().isClientSide() || canSimulateMovement()) {
            boolean ascend = isAscending(rider);
            // A takeoff is only started while the timer is idle; a held key would otherwise
            // restart the windup every tick.
            if (!flying && ascend && this.takeoffTimer == 0) {
                // The client checks its own ground contact; the server only checks for water.
                boolean onFoot = this.level().isClientSide() ? this.onGround() && !isInWater() : !isInWater();
                if (onFoot) {
                    beginTakeoff(0.62);
                } else {
                    leap(0.62);  // already off the ground: leap straight away
                }
            } else if (flying) {
                flyTicks++;
                // Touching ground without ascending lands the dragon, once the flight is
                // past its first ticks.
                if (this.onGround() && !ascend && flyTicks > 12) {
                    setFlying(false);
                }
            }
            updateDive(rider);
        }
    }

    /**
     * Maximum dive speed multiplier.
     */
    public static final float DIVE_MAX = 2.4f;

    /**
     * Dive boost gain per tick, and its drain in level and climbing flight.
     */
    private static final float DIVE_GAIN = 0.016f;
    private static final float DIVE_DRAIN_LEVEL = 0.012f;
    private static final float DIVE_DRAIN_CLIMB = 0.03f;
    // Pitch below the horizon where the dive boost starts, and where it reaches full.
    private static final float DIVE_PITCH = 25f;
    private static final float DIVE_FULL_PITCH = 70f;

    private void updateDive(Player rider) {
        // On the ground, in water, or out of flight, the boost snaps back to neutral at once
        // instead of draining.
        if (!isFlying() || isInWater() || onGround()) {
            diveBoost = 1f;
            return;
        }

        // Pushing forward while looking down builds the boost toward a pitch-based cap;
        // otherwise it drains, faster while climbing.
        float pitch = rider.getXRot();
        // The boost only builds while the rider pushes forward; releasing forward drops the cap to
        // 1.0 and starts the drain.
        float steep = rider.zza > 0
                ? Mth.clamp((pitch - DIVE_PITCH) / (DIVE_FULL_PITCH - DIVE_PITCH), 0f, 1f)
                : 0f;
        // Example: at a pitch of 47.5°, steep is 0.5 and the cap is 1 + 1.4 × 0.5 = 1.7.
        float cap = 1f + (DIVE_MAX - 1f) * steep;
        if (diveBoost < cap) {
            // The gain is faster when steeper: 0.008 per tick at the threshold pitch and 0.024 at
            // full pitch.
            diveBoost = Math.min(cap, diveBoost + DIVE_GAIN * (0.5f + steep));
        } else {
            // Above the cap, the boost drains toward it: 0.03 per tick while pitched more than 10°
            // up, 0.012 otherwise. It never drops below 1.0, the lowest possible cap.
            diveBoost = Math.max(cap, diveBoost - (pitch < -10f ? DIVE_DRAIN_CLIMB : DIVE_DRAIN_LEVEL));
        }
    }

    /** The current dive speed multiplier (1.0 = level flight). */
    public float diveBoost() {
        return diveBoost;
    }

    /**
     * Start a takeoff: a short windup, then the leap with the given impulse.
     */
    public void beginTakeoff(double impulse) {
        // This guard keeps repeated ascend presses from restarting the windup.
        if (isFlying() || this.takeoffTimer > 0) return;
        // A six-tick windup: riding input is held at zero during it.
        this.takeoffTimer = AnimState.TAKEOFF_WINDUP;
        this.takeoffImpulse = impulse;
        // The client starts its own windup animation directly; the server broadcasts the event so
        // every watcher sees it, including the server's local state.
        if (this.level().isClientSide()) {
            this.anim.startWindup();
        } else {
            broadcastAnim(EVENT_TAKEOFF);
        }
    }

    /** True during the takeoff windup. */
    public boolean isTakingOff() {
        return takeoffTimer > 0;
    }

    /**
     * Count down the takeoff windup and leap when it ends. Cancelled when nobody steers and
     * no AI flight is active.
     */
    private void tickTakeoff() {
        if (this.takeoffTimer > 0) {
            // Without a rider or AI flight there is nothing left to carry the takeoff, so the
            // windup is abandoned.
            if (this.getControllingPassenger() == null && !this.aiFlying) {
                this.takeoffTimer = 0;
            } else if (--this.takeoffTimer == 0 && !isFlying() && this.isAlive()) {
                leap(this.takeoffImpulse);
            }
        }
    }

    /** Switch to flight and push upward by at least {@code thrust}. */
    private void leap(double thrust) {
        // Clearing the timer first stops tickTakeoff from firing a second leap.
        this.takeoffTimer = 0;
        setFlying(true);
        this.flyTicks = 0;
        // Velocity is changed only where this side simulates the movement; the other side receives
        // it through the sync.
        if (this.canSimulateMovement()) {
            Vec3 v = getDeltaMovement();
            // Math.max keeps any upward speed already present, so a leap never slows a climb; it
            // only raises slower or downward motion to the thrust.
            setDeltaMovement(v.x, Math.max(v.y, thrust), v.z);
            markMoved(this);  // the velocity must reach other clients
        }
    }

    // --------------------------------------------------- ground presence

    /**
     * Client-side ground effects driven by {@link #anim}: dust and sound on leaps, dust,
     * crumbs and a heavy thud on touchdown, dust under low wing beats, and idle sounds.
     */
    private void groundEffects(boolean beat) {
        if (!this.isAlive()) {
            return;
        }
        float sz = getAgeScale();
        // leapNow and touchdownNow are single-tick flags raised by the animation, so each effect
        // plays once per event.
        if (this.anim.leapNow) {
            BlockState ground = groundState();
            if (ground != null) {
                dustRing(ground, 18, 0.55, 0.22, 0.05);
                if (!isSilent()) {
                    SoundType type = ground.getSoundType();
                    this.level().playLocalSound(getX(), getY(), getZ(), type.getStepSound(),
                            getSoundSource(), type.getVolume() * 0.9f * sz, type.getPitch() * 0.55F, false);
                }
            }
        }
        if (this.anim.touchdownNow) {
            BlockState ground = groundState();
            float pow = this.anim.touchdownPow;
            if (ground != null) {
                // touchdownPow scales the effect; at pow 1 it gives 44 dust particles and 24
                // crumbs, and at pow 0 it gives 18 and 8.
                dustRing(ground, 18 + (int) (26 * pow), 0.5, 0.16 + 0.16 * pow, 0.03);
                crumbs(ground, 8 + (int) (16 * pow));
            }
            if (!isSilent()) {
                // Smaller dragons thud higher: at an age scale of 0.36 the pitch is about 0.62 /
                // 0.6 ≈ 1.03.
                float pitch = 0.62F / Mth.sqrt(sz);
                this.level().playLocalSound(getX(), getY(), getZ(), ModSounds.get(ModSounds.STEP),
                        getSoundSource(), (1.0F + 1.2F * pow) * sz * sz, pitch, false);
                if (ground != null) {
                    SoundType type = ground.getSoundType();
                    this.level().playLocalSound(getX(), getY(), getZ(), type.getStepSound(),
                            getSoundSource(), type.getVolume() * (0.8f + 0.6f * pow) * sz, type.getPitch() * 0.5F, false);
                }
            }
        }
        // A wing beat within 3.5 blocks of solid ground kicks up dust, stronger when lower.
        if (beat && isFlying() && !isInWater()) {
            // The probe reaches 4 blocks, a little past the 3.5-block dust threshold, so a miss
            // reads as out of range.
            double agl = heightAboveGround(4.0);
            if (agl < 3.5) {
                // The block is read just below the hit point, so dust comes from the surface that
                // was actually hit.
                BlockState below = this.level().getBlockState(
                        BlockPos.containing(getX(), getY() - agl - 0.2, getZ()));
                if (!below.isAir() && below.getFluidState().isEmpty()) {
                    // Dust strength falls linearly with height: at 0 blocks it is 1.0 and at 1.75
                    // blocks it is 0.5, giving 12 particles.
                    float strength = (float) (1.0 - agl / 3.5);
                    dustRingAt(below, getY() - agl, 6 + (int) (12 * strength), 0.7,
                            0.10 + 0.14 * strength, 0.02);
                }
            }
        }
        // The stretch and the shake shuffle the wings; the yawn is a quiet call.
        int idle = this.anim.idleStarted;
        if (idle != 0 && !isSilent()) {
            if (idle == AnimState.IDLE_STRETCH || idle == AnimState.IDLE_SHAKE) {
                this.level().playLocalSound(getX(), getY(), getZ(), ModSounds.get(ModSounds.FLAP),
                        getSoundSource(), 0.5F * sz * ModConfig.get().wingSoundVolume, flapPitch() * 1.1F * ModConfig.get().wingSoundPitch, false);
            } else if (idle == AnimState.IDLE_YAWN) {
                this.level().playLocalSound(getX(), getY(), getZ(),
                        ModSounds.voice(kind, isBaby() ? ModSounds.Voice.BABY : ModSounds.Voice.AMBIENT),
                        getSoundSource(), 0.45F * sz, getVoicePitch() * 0.8F, false);
            }
        }
    }

    /** The solid, non-fluid block just under the feet, or null (also in water). */
    private BlockState groundState() {
        if (isInWater()) {
            return null;
        }
        // Sampling 0.2 below the feet reaches the block being stood on rather than the one the
        // feet are inside.
        BlockState state = this.level().getBlockState(BlockPos.containing(getX(), getY() - 0.2, getZ()));
        // Air and fluid blocks yield null; callers then skip the dust and the block-specific
        // sounds.
        return state.isAir() || !state.getFluidState().isEmpty() ? null : state;
    }

    private void dustRing(BlockState ground, int count, double reach, double outward, double upward) {
        dustRingAt(ground, getY(), count, reach, outward, upward);
    }

    /** A ring of dust particles around the dragon at the given height. */
    private void dustRingAt(BlockState ground, double atY, int count, double reach, double outward, double upward) {
        // The ring radius scales with the hitbox width, so hatchlings raise a smaller ring.
        double ring = this.getBbWidth() * reach;
        double spin = this.random.nextDouble() * Math.PI * 2;
        for (int i = 0; i < count; i++) {
            // The angles are spaced evenly around the circle from a random start, then jittered by
            // up to ±0.2 radians, so the ring is not identical every time.
            double a = spin + i * (Math.PI * 2 / count) + (this.random.nextDouble() - 0.5) * 0.4;
            double cos = Math.cos(a);
            double sin = Math.sin(a);
            double speed = outward * (0.7 + this.random.nextDouble() * 0.6);
            this.level().addParticle(ModParticles.dust(),
                    getX() + cos * ring, atY + 0.15 + this.random.nextDouble() * 0.2, getZ() + sin * ring,
                    cos * speed, upward * (0.5 + this.random.nextDouble()), sin * speed);
        }
    }

    /** Block-textured fragments thrown outward around the feet. */
    private void crumbs(BlockState ground, int count) {
        BlockParticleOption bits = new BlockParticleOption(ParticleTypes.BLOCK, ground);
        double ring = this.getBbWidth() * 0.5;
        for (int i = 0; i < count; i++) {
            double a = this.random.nextDouble() * Math.PI * 2;
            // Fragments land between 0.6 and 1.2 times half the bounding-box width from the
            // centre.
            double r = ring * (0.6 + this.random.nextDouble() * 0.6);
            this.level().addParticle(bits, getX() + Math.cos(a) * r, getY() + 0.1, getZ() + Math.sin(a) * r,
                    Math.cos(a) * 0.2, 0.25 + this.random.nextDouble() * 0.2, Math.sin(a) * 0.2);
        }
    }

    /** Flag the entity so its movement and velocity are sent to clients. */
    public static void markMoved(Entity e) {
        // Both flags are needed: needsSync sends the position and syncVelocity sends the motion,
        // so other clients see the leap.
        e.needsSync = true;
        e.syncVelocity = true;
    }

    @Override
    protected Vec3 getRiddenInput(Player rider, Vec3 movementInput) {
        // Sideways input is halved, so strafing is slower than moving forward.
        float strafe = rider.xxa * 0.5F;
        float forward = rider.zza;
        if (!isFlying()) {
            // No movement during the takeoff windup; walking backwards is slow.
            if (this.takeoffTimer > 0) {
                // The dragon stays braced during the windup; returning zero keeps it from sliding
                // before the leap.
                return Vec3.ZERO;
            }
            // Walking backward is cut to a quarter of the input; forward input is left as it is.
            if (forward <= 0.0F) forward *= 0.25F;
            return new Vec3(strafe, 0.0, forward);
        }
        float vertical = 0.0F;
        float forwardHorizontal = 0.0F;
        if (forward != 0.0F) {
            // Forward flies along the view direction; backward flies reversed at reduced strength.
            float pitch = rider.getXRot() * (float) (Math.PI / 180.0);
            float cos = Mth.cos(pitch);
            // Minecraft pitch is positive when looking down, so the sine is negated to make
            // looking up climb.
            float sin = -Mth.sin(pitch);
            // Backward input reverses the look direction at 40% strength; at pitch 0 this gives a
            // horizontal push of -0.4 and no vertical push.
            if (forward < 0.0F) {
                cos *= -0.4F;
                sin *= -0.4F;
            }
            vertical = sin;
            forwardHorizontal = cos;
        }
        // Ascend and descend keys add vertical thrust on top of the look direction.
        if (isAscending(rider)) {
            // Ascend adds to the look-based vertical component, so climbing while looking down
            // partly cancels it: looking 30° down gives -0.5 + 0.55 = 0.05.
            vertical += 0.55F;
        }
        // The server never sees the descend key, so only the simulating client subtracts thrust,
        // and the resulting movement is what gets sent.
        if (descendKeyDown && this.level().isClientSide() && canSimulateMovement()) {
            // Only the simulating client has the descend key state.
            vertical -= 0.55F;
        }
        return new Vec3(strafe, vertical, forwardHorizontal);
    }

    /** Flying or walking speed attribute, boosted by the dive in flight and by sprint. */
    @Override
    protected float getRiddenSpeed(Player rider) {
        float speed = (float) getAttributeValue(isFlying() ? Attributes.FLYING_SPEED : Attributes.MOVEMENT_SPEED);
        if (isFlying()) {
            speed *= diveBoost;
        }
        // The sprint boost stacks on top of the dive boost; a full dive with sprint gives 2.4 ×
        // 1.3 = 3.12 times the base flying speed.
        if (isSprintHeld(rider)) {
            speed *= SPRINT_BOOST;
        }
        return speed;
    }

    @Override
    public void travel(Vec3 travelVector) {
        // Three flight modes are checked in order: a controlling rider, then an AI flight session,
        // then plain riderless gravity.
        if (isFlying()) {
            if (getControllingPassenger() != null) {
                // Ridden flight uses vanilla flying travel.
                float flySpeed = this.getSpeed() * 0.1F;
                // Tide dragons move much faster through water.
                float aquaSpeed = hasElement(DragonKind.TIDE) ? flySpeed * 2.4F : flySpeed * 0.7F;
                // With the flying speed attribute at 1.0, flySpeed is 0.1; a tide dragon then
                // moves at 0.24 in water, other kinds at 0.07, and 0.05 in lava.
                this.travelFlying(travelVector, aquaSpeed, flySpeed * 0.5F, flySpeed);
            } else if (this.aiFlying) {
                // AI flight sets the motion itself; just apply it.
                this.move(MoverType.SELF, this.getDeltaMovement());
            } else {
                // Riderless and without AI flight: normal travel with a capped fall speed.
                super.travel(travelVector);
                Vec3 descend = getDeltaMovement();
                // The riderless fall is capped at 0.22 blocks per tick, so a dragon still counted
                // as flying glides down instead of dropping.
                if (descend.y < -0.22) {
                    setDeltaMovement(descend.x, -0.22, descend.z);
                }
            }
        } else {
            super.travel(travelVector);
        }
    }

    /** Dragons take no fall damage. */
    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** No fall tracking at all. */
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    protected void removePassenger(Entity passenger) {
        super.removePassenger(passenger);
        // The dive boost is reset on both sides, because client and server each compute it
        // symmetrically for ridden speed.
        diveBoost = 1f;  // the dive and held abilities end with the ride
        if (!this.level().isClientSide()) {
            // Clearing the held flag before stopping the breath keeps a held key from a dismounted
            // rider from restarting the ability.
            abilityHeld = false;
            stopBreath();
        }
    }

    /**
     * Dismount to the dragon's side if a safe spot is found there, else use the vanilla
     * location.
     */
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity rider) {
        // The escape vector is taken 90° from the body yaw, so the rider steps off to the dragon's
        // side instead of in front of or behind it.
        Vec3 side = getCollisionHorizontalEscapeVector(getBbWidth(), rider.getBbWidth(), getYRot() + 90F);
        BlockPos candidate = BlockPos.containing(getX() + side.x, getBoundingBox().minY,
                getZ() + side.z);
        // A null result means no safe block was found beside the dragon; the vanilla location
        // below is then used instead.
        Vec3 safe = DismountHelper.findSafeDismountLocation(rider.getType(), level(), candidate, true);
        return safe != null ? safe : super.getDismountLocationForPassenger(rider);
    }

    /**
     * Cloud puffs at both sides while diving; on every tick in a steep dive, every other
     * tick otherwise. Client-only cosmetics.
     */
    private void diveTrail() {
        // The side axis is taken from the body yaw, not the head yaw, so the puffs stay at the
        // wings while the head turns.
        float yaw = this.yBodyRot * (float) (Math.PI / 180.0);
        double sideX = -Mth.cos(yaw);
        double sideZ = -Mth.sin(yaw);
        double span = this.getBbWidth() * 0.75;
        double y = getY() + getBbHeight() * 0.75;
        // Below a stoop of 0.75, even ticks are skipped, so a shallow dive puffs every other tick
        // and a steep one puffs every tick.
        if (this.anim.stoop < 0.75F && (this.tickCount & 1) == 0) {
            return;
        }
        for (int side = -1; side <= 1; side += 2) {
            double x = getX() + sideX * span * side + (this.random.nextDouble() - 0.5) * 0.6;
            double z = getZ() + sideZ * span * side + (this.random.nextDouble() - 0.5) * 0.6;
            this.level().addParticle(ParticleTypes.CLOUD, x, y + (this.random.nextDouble() - 0.5) * 0.6, z,
                    0, 0.02, 0);
        }
    }

    /**
     * Render culling bounds: the hitbox grown horizontally by the kind-scaled model reach.
     */
    public AABB renderBounds() {
        // The reach is scaled by the kind's scale so larger kinds get proportionally larger
        // culling bounds; at scale 1.0 the hitbox grows by 10.5 blocks on X and Z and 3.5 blocks
        // on Y.
        double s = 10.5 * kind.scale();
        return getBoundingBox().inflate(s, 3.5, s);
    }
}
