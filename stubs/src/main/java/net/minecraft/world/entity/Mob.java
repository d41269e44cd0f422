// Stand-in for Mob (Minecraft): a living entity driven by goals, a target, controls and straight-line navigation.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    protected int xpReward;
    private LivingEntity target;
    private boolean persistenceRequired, noAi;
    private final Map<PathType, Float> pathfindingMalus = new EnumMap<>(PathType.class);
    private int ambientSoundTime;
    protected int noActionTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        // Always a plain PathNavigation in this stub; Minecraft's Mob gets it from
        // createNavigation, which subclasses override for ground, water or flying movement.
        this.navigation = new PathNavigation(this, level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {
    }

    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public PathNavigation getNavigation() { return navigation; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public int getMaxHeadXRot() { return 40; }
    public int getHeadRotSpeed() { return 10; }
    public boolean isNoAi() { return noAi; }
    /**
     * Always false in this stub; Minecraft's Mob reports whether a leash holder is attached.
     */
    public boolean isLeashed() { return false; }
    public int getNoActionTime() { return noActionTime; }

    public float getPathfindingMalus(PathType type) {
        return pathfindingMalus.getOrDefault(type, type.getMalus());
    }

    public void setPathfindingMalus(PathType type, float malus) { pathfindingMalus.put(type, malus); }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        this.zza = speed;
    }

    public void setZza(float zza) { this.zza = zza; }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason,
                                        SpawnGroupData spawnData) {
        // Returns the data unchanged in this stub; Minecraft's Mob also gives a random
        // follow-range bonus here and may make the mob left-handed.
        return spawnData;
    }

    // ---- persistence and despawn
    public void setPersistenceRequired() { this.persistenceRequired = true; }
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }

    /** Despawns a non-persistent mob far from every player (at once past 128 blocks, by chance past 32). */
    public void checkDespawn() {
        if (level().getDifficulty() == Difficulty.PEACEFUL && shouldDespawnInPeaceful()) {
            discard();
            return;
        }
        if (persistenceRequired || isPassenger()) {
            noActionTime = 0;
            return;
        }
        double nearest = Double.MAX_VALUE;
        for (Player p : level().players()) if (!p.isSpectator()) nearest = Math.min(nearest, p.distanceToSqr(this));
        if (nearest == Double.MAX_VALUE) return;
        if (nearest > 128.0 * 128.0 && removeWhenFarAway(nearest)) {
            discard();
        } else if (nearest > 32.0 * 32.0 && noActionTime > 600 && random.nextInt(800) == 0 && removeWhenFarAway(nearest)) {
            discard();
        } else if (nearest < 32.0 * 32.0) {
            noActionTime = 0;
        }
    }

    protected boolean shouldDespawnInPeaceful() { return false; }

    // ---- interaction and combat
    /** A player's use-click on the mob. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Goes straight to mobInteract in this stub; Minecraft's Mob first handles leads, name
        // tags and spawn eggs.
        return isAlive() ? mobInteract(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Only the attack-damage value is dealt in this stub, with no knockback or enchantment
        // effects, unlike Minecraft's Mob, which applies both.
        float damage = getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE) ? (float) getAttributeValue(Attributes.ATTACK_DAMAGE) : 0.0F;
        boolean hurt = target.hurtServer(level, damageSources().mobAttack(this), damage);
        if (hurt) setLastHurtMob(target);
        return hurt;
    }

    /** Whether the target's box is within reach of this mob's slightly widened box. */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        double reach = Math.sqrt(2.04) - 0.6;
        AABB attack = getBoundingBox().inflate(reach, 0.0, reach);
        return attack.intersects(target.getBoundingBox());
    }

    // ---- sounds
    protected SoundEvent getAmbientSound() { return null; }
    public int getAmbientSoundInterval() { return 80; }

    public void playAmbientSound() {
        SoundEvent sound = getAmbientSound();
        if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -getAmbientSoundInterval();
            playAmbientSound();
        }
    }

    // ---- AI
    @Override
    protected void serverAiStep(ServerLevel level) {
        noActionTime++;
        checkDespawn();
        if (isRemoved() || noAi) return;
        if ((tickCount + getId()) % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        navigation.tick();
        customServerAiStep(level);
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    protected void customServerAiStep(ServerLevel level) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Only these two flags are saved in this stub; Minecraft's Mob also stores equipment, drop
        // chances, loot pickup, handedness and the leash.
        out.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) out.putBoolean("NoAI", true);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        persistenceRequired = in.getBooleanOr("PersistenceRequired", false);
        noAi = in.getBooleanOr("NoAI", false);
    }
}
