package com.veldatro.skywyrms.ability;

import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;
import com.veldatro.skywyrms.registry.ModParticles;
import com.veldatro.skywyrms.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The abilities of every kind of dragon: hit detection, damage, effects on blocks, particles and
 * sounds.
 */
public final class DragonAbilities {
    private DragonAbilities() {}

    /** Reach of a breath or jet, in blocks. */
    public static final double BREATH_RANGE = 20.0;

    /** Widening of the breath cone's radius per block of reach. */
    private static final double CONE_SLOPE = 0.26;

    /** Scale applied to particle spreads and speeds. */
    private static final double FX = 1.33;

    // ------------------------------------------------------------------
    // Costs, cooldowns and AI reach.

    public static int cost(DragonKind.Ability ability) {
        return switch (ability) {
            case LIGHTNING -> 30;
            case VENOM_SPIT -> 25;
            case VOID_BLINK -> 40;
            default -> 0;
        };
    }

    /**
     * Cooldown per cast. The breaths have none here because they run by the tick instead.
     */
    public static int cooldown(DragonKind.Ability ability) {
        return switch (ability) {
            case LIGHTNING -> 14;
            case VENOM_SPIT -> 12;
            case VOID_BLINK -> 24;
            default -> 0;
        };
    }

    /**
     * How far away the dragon stands to use this ability.
     */
    public static double aiRange(DragonKind.Ability ability) {
        return switch (ability) {
            case LIGHTNING -> 34.0;
            case VENOM_SPIT -> 29.0;
            case VOID_BLINK -> 26.0;
            // Breaths are used 5.5 blocks inside their 20-block reach, at 14.5, so a target moving
            // a little stays in the cone.
            default -> BREATH_RANGE - 5.5;
        };
    }

    // ------------------------------------------------------------------
    // Shared machinery.

    private static Vec3 jitter(Vec3 direction, RandomSource random, double spread) {
        return new Vec3(
                direction.x + random.nextGaussian() * spread,
                direction.y + random.nextGaussian() * spread,
                direction.z + random.nextGaussian() * spread);
    }

    /**
     * Unit direction from {@code from} to {@code to}. A breath whose target sits on the caster
     * falls back to the caster's own gaze, so a point-blank skill still goes somewhere sensible.
     */
    private static Vec3 direction(Vec3 from, Vec3 to, DragonEntity dragon) {
        Vec3 offset = to.subtract(from);
        // Below 0.01 blocks of separation (1e-4 squared), normalising would give a meaningless or
        // NaN direction.
        if (offset.lengthSqr() < 1.0e-4) {
            return DragonEntity.viewVector(dragon.getXRot(), dragon.yHeadRot);
        }
        return offset.normalize();
    }

    /** Whether breath is allowed to set or melt things. Off by config = harmless to the world. */
    private static boolean mobGriefing(ServerLevel level) {
        if (!ModConfig.get().breathAffectsBlocks) return false;
        return level.getGameRules().get(GameRules.MOB_GRIEFING);
    }

    private static void sound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        // A null player leaves nobody out of hearing it.
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.NEUTRAL, volume, pitch);
    }

    /**
     * Terrain raycast between two points. Fluids only count as blockers when a caller asks.
     */
    private static BlockHitResult clipBlocks(DragonEntity dragon, Vec3 from, Vec3 to, ClipContext.Fluid fluid) {
        return dragon.level().clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, fluid, dragon));
    }

    /** Is the straight line between two points free of blocks? */
    private static boolean clearPath(DragonEntity dragon, Vec3 from, Vec3 to) {
        return clipBlocks(dragon, from, to, ClipContext.Fluid.NONE).getType() == HitResult.Type.MISS;
    }

    /**
     * Where a ranged ability lands: the first block or hittable living thing other than the user
     * along the aim line, out to {@code range}. The entity scan is narrowed to the box around the
     * ray.
     */
    private static Vec3 impactPoint(DragonEntity dragon, Vec3 mouth, double range) {
        LivingEntity user = dragon.abilityUser();
        // A rider aims from their own eyes; a riderless dragon aims from its mouth.
        Vec3 from = user != dragon ? user.getEyePosition() : mouth;
        Vec3 aim = dragon.aimPoint(range);
        Vec3 dir = direction(from, aim, dragon);
        Vec3 end = from.add(dir.scale(range));

        BlockHitResult block = clipBlocks(dragon, from, end, ClipContext.Fluid.NONE);
        if (block.getType() != HitResult.Type.MISS) end = block.getLocation();

        Vec3 best = end;
        double bestDistance = from.distanceToSqr(end);
        AABB search = new AABB(from, end).inflate(1.5);
        for (LivingEntity other : dragon.level().getEntitiesOfClass(LivingEntity.class, search,
                dragon::canAbilityHit)) {
            if (other == user) continue;
            // Bodies are padded by 0.45 so thin or fast targets are easier to hit. Only the
            // nearest hit, compared by squared distance, wins.
            var hit = other.getBoundingBox().inflate(0.45).clip(from, end);
            if (hit.isPresent()) {
                double distance = from.distanceToSqr(hit.get());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    // The impact snaps to the target's centre, not to where the ray entered it, so
                    // area effects centre on the body.
                    best = other.getBoundingBox().getCenter();
                }
            }
        }
        return best;
    }

    /** A line of particles from one point to another, evenly spaced. */
    private static void line(ServerLevel level, ParticleOptions particle, Vec3 from, Vec3 to,
                             double step, int count, double spread, double speed) {
        Vec3 path = to.subtract(from);
        double length = path.length();
        // Clamped to 1..150, so the division below never divides by zero and a very long line
        // stays bounded. The loop is inclusive, so both ends get particles: a 10-block line at
        // step 0.45 gives 22 points and 23 emissions.
        int points = (int) Math.min(150, Math.max(1, length / step));
        for (int i = 0; i <= points; i++) {
            Vec3 p = from.add(path.scale((double) i / points));
            level.sendParticles(particle, p.x, p.y, p.z, count, spread, spread, spread, speed);
        }
    }

    // ------------------------------------------------------------------
    // Breath and jet.

    /**
     * The particles of an active breath. The dragon's own motion is added to every particle so the
     * stream keeps up with it.
     */
    public static void breathParticles(DragonEntity dragon) {
        Level level = dragon.level();
        RandomSource random = dragon.getRandom();
        Vec3 mouth = dragon.mouthPosition();
        Vec3 dir = direction(mouth, dragon.aimPoint(BREATH_RANGE), dragon);
        // The dragon's movement since last tick; adding it to particle velocities keeps the stream
        // attached to a moving mouth.
        Vec3 carry = new Vec3(dragon.getX() - dragon.xo, dragon.getY() - dragon.yo, dragon.getZ() - dragon.zo);

        switch (dragon.getKind().ability()) {
            case FIRE_BREATH -> {
                // The inner flame: fast, tight, hot.
                stream(level, random, ModParticles.ember(), mouth, dir, carry, 7,
                        0.065 * FX, 0.95 * FX, 0.35 * FX);
                // The outer sheet: flame licking out to the cone's wide end.
                for (int i = 0; i < 4; i++) {
                    Vec3 v = jitter(dir, random, 0.11 * FX)
                            .scale((0.7 + random.nextDouble() * 0.5) * FX).add(carry);
                    level.addParticle(ParticleTypes.FLAME, true, false,
                            mouth.x, mouth.y, mouth.z, v.x, v.y, v.z);
                }
                // Now and then a drop of lava along the first blocks of the stream.
                if (random.nextInt(3) == 0) {
                    Vec3 spit = mouth.add(dir.scale(1.0 + random.nextDouble() * 5.5));
                    level.addParticle(ParticleTypes.LAVA, spit.x, spit.y, spit.z, 0, 0, 0);
                }
            }
            case FROST_BREATH -> {
                stream(level, random, ModParticles.frost(), mouth, dir, carry, 6,
                        0.07 * FX, 0.95 * FX, 0.35 * FX);
                for (int i = 0; i < 3; i++) {
                    Vec3 v = jitter(dir, random, 0.09 * FX)
                            .scale((0.8 + random.nextDouble() * 0.4) * FX).add(carry);
                    level.addParticle(ParticleTypes.SNOWFLAKE, true, false,
                            mouth.x, mouth.y, mouth.z, v.x, v.y, v.z);
                }
                // A few bright specks in the cold.
                if (random.nextInt(2) == 0) {
                    Vec3 v = jitter(dir, random, 0.06 * FX).scale(FX).add(carry);
                    level.addParticle(ParticleTypes.END_ROD, mouth.x, mouth.y, mouth.z, v.x, v.y, v.z);
                }
            }
            case TIDAL_JET -> {
                // The fishing-hook dots stream along the jet like current, the clouds are the
                // spray breaking free.
                stream(level, random, ModParticles.tide(), mouth, dir, carry, 8,
                        0.04 * FX, 1.05 * FX, 0.3 * FX);
                for (int i = 0; i < 3; i++) {
                    Vec3 v = jitter(dir, random, 0.05 * FX)
                            .scale((0.9 + random.nextDouble() * 0.4) * FX).add(carry);
                    level.addParticle(ParticleTypes.FISHING, true, false,
                            mouth.x, mouth.y, mouth.z, v.x, v.y, v.z);
                }
                if (random.nextInt(2) == 0) {
                    Vec3 v = jitter(dir, random, 0.08 * FX).scale(0.8 * FX).add(carry);
                    level.addParticle(ParticleTypes.CLOUD, mouth.x, mouth.y, mouth.z, v.x, v.y, v.z);
                }
            }
            default -> { }
        }

        // Tainted blood: a handful of the bloodline's own element threaded through the stream,
        // anchored at the mouth so it reads as part of the breath.
        DragonKind blood = dragon.blood();
        if (blood != dragon.getKind()) {
            ParticleOptions accent = accentParticle(blood);
            for (int i = 0; i < 2; i++) {
                Vec3 v = jitter(dir, random, 0.08 * FX)
                        .scale((0.75 + random.nextDouble() * 0.45) * FX).add(carry);
                // Accent particles start somewhere along their first step of travel instead of all
                // at the mouth, so they thread through the stream.
                Vec3 p = mouth.add(v.scale(random.nextDouble()));
                level.addParticle(accent, true, false, p.x, p.y, p.z, v.x, v.y, v.z);
            }
        }
    }

    /** The distinctive sparkle particle of an element. */
    public static ParticleOptions accentParticle(DragonKind blood) {
        return switch (blood) {
            case EMBER -> ModParticles.ember();
            case FROST -> ModParticles.frost();
            case STORM -> ModParticles.spark();
            case THORN -> ModParticles.venom();
            case VOID -> ModParticles.voidWisp();
            case TIDE -> ModParticles.tide();
        };
    }

    /**
     * Bloodline flair at an impact - the blood's element threaded through whatever the ability
     * did. Visuals only; the hit effects live in {@link #infuse}.
     */
    private static void accentBurst(DragonEntity dragon, ServerLevel level, Vec3 at, int count) {
        DragonKind blood = dragon.blood();
        // A dragon whose blood matches its kind has no bloodline flair.
        if (blood == dragon.getKind()) return;
        level.sendParticles(accentParticle(blood), at.x, at.y + 0.4, at.z, count,
                FX, 0.8, FX, 0.12);
        // Plus the bloodline's element particle.
        level.sendParticles(DragonEntity.elementParticle(blood), at.x, at.y + 0.4, at.z, count,
                FX, 0.8, FX, 0.05);
    }

    /**
     * Bloodline hit effect, applied to an entity an ability struck when the dragon's blood differs
     * from its kind.
     */
    public static void infuse(DragonEntity dragon, ServerLevel level, LivingEntity target) {
        DragonKind blood = dragon.blood();
        // No bloodline effect when the blood's own ability is disabled in the config.
        if (!ModConfig.get().abilityEnabled(blood.ability().id())) return;
        if (blood == dragon.getKind() || !target.isAlive()) return;
        float power = dragon.abilityPower();
        switch (blood) {
            case EMBER -> {
                if (!target.fireImmune()) target.igniteForSeconds(3.0F);
            }
            case FROST -> {
                if (target.canFreeze()) {
                    // Each hit adds 40 frozen ticks, capped at 60 past the freezing threshold so
                    // repeated hits cannot stack without limit.
                    target.setTicksFrozen(Math.min(target.getTicksRequiredToFreeze() + 60,
                            target.getTicksFrozen() + 40));
                }
                target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), dragon);
            }
            case STORM -> {
                // A spark jumps to the nearest other living thing in range, or strikes the target
                // itself when there is none.
                Vec3 from = target.getBoundingBox().getCenter();
                LivingEntity next = level.getEntitiesOfClass(LivingEntity.class,
                        target.getBoundingBox().inflate(6.6),
                        entity -> entity != target && dragon.canAbilityHit(entity)).stream()
                        .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(from)))
                        .orElse(null);
                // With no other candidate within 6.6 blocks of the target's box, the spark comes
                // back onto the target itself.
                LivingEntity zapped = next != null ? next : target;
                Vec3 to = zapped.getBoundingBox().getCenter();
                line(level, ModParticles.spark(), from, to, 0.7, 1, 0.08, 0.0);
                zapped.hurtServer(level, dragon.abilityDamage(DamageTypes.LIGHTNING_BOLT), 3.0F * power);
            }
            case THORN -> target.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 0), dragon);
            case VOID -> {
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0), dragon);
                Vec3 at = target.getBoundingBox().getCenter();
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, at.x, at.y, at.z, 8, 0.3, 0.4, 0.3, 0.05);
            }
            case TIDE -> {
                // Water puts out fire and shoves the target away from the dragon...
                target.clearFire();
                Vec3 away = target.position().subtract(dragon.position());
                // Only horizontal distance decides the push direction; the upward part is added
                // separately. A target standing right on the dragon gets no shove.
                Vec3 push = new Vec3(away.x, 0.0, away.z);
                if (push.lengthSqr() > 1.0e-4) {
                    // Knockback resistance is capped at 0.8, so every target still feels at least
                    // a fifth of the shove.
                    double resist = 1.0 - Math.min(0.8, target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
                    push = push.normalize().scale(0.45 * resist);
                    target.push(push.x, 0.15 * resist, push.z);
                    DragonEntity.markMoved(target);
                }
                // ...and hurts what water harms or what lives in fire.
                if (target.isSensitiveToWater() || target.fireImmune()) {
                    target.hurtServer(level, dragon.abilityDamage(DamageTypes.MOB_ATTACK), 3.0F * power);
                }
            }
            default -> { }
        }
    }

    /** One stream of particles from the mouth along the aim direction. */
    private static void stream(Level level, RandomSource random, ParticleOptions particle,
                               Vec3 mouth, Vec3 dir, Vec3 carry,
                               int count, double spread, double speed, double speedVariation) {
        for (int i = 0; i < count; i++) {
            Vec3 v = jitter(dir, random, spread)
                    .scale(speed + random.nextDouble() * speedVariation).add(carry);
            Vec3 p = mouth.add(v.scale(random.nextDouble()));
            level.addParticle(particle, true, false, p.x, p.y, p.z, v.x, v.y, v.z);
        }
    }

    /** One tick of an active breath: sounds, damage and effects on blocks. */
    public static void breathTick(DragonEntity dragon, ServerLevel level, int tick) {
        DragonKind.Ability ability = dragon.getKind().ability();
        Vec3 mouth = dragon.mouthPosition();
        Vec3 dir = direction(mouth, dragon.aimPoint(BREATH_RANGE), dragon);
        RandomSource random = dragon.getRandom();

        if (tick == 0) {
            sound(level, mouth, ModSounds.voice(dragon.getKind(), ModSounds.Voice.ROAR),
                    1.6F, 1.05F + random.nextFloat() * 0.1F);
        }
        // Cadence of one breath: a roar on tick 0, the loop sound every 7 ticks, a hit every 10
        // ticks starting at tick 3, and block effects every 3 ticks. A ten-tick stagger keeps
        // damage from landing on the roar tick.
        if (tick % 7 == 0) {
            String effect = switch (ability) {
                case FIRE_BREATH -> ModSounds.FIRE_BREATH;
                case FROST_BREATH -> ModSounds.FROST_BREATH;
                case TIDAL_JET -> ModSounds.TIDAL_JET;
                default -> null;
            };
            if (effect != null) {
                sound(level, mouth, ModSounds.get(effect), 1.8F, 0.92F + random.nextFloat() * 0.16F);
            }
        }

        // hitCone and touchBlocks each recompute nothing of the aim; both use the mouth and
        // direction taken at the top of this tick.
        if (tick % 10 == 3) hitCone(dragon, level, mouth, dir, ability);
        if (tick % 3 == 0) touchBlocks(dragon, level, mouth, dir, ability, random);
    }

    /** Damage and effects for everything caught in the cone - one cone, shared by breath and jet;
     * only the flavour is switched by ability. */
    private static void hitCone(DragonEntity dragon, ServerLevel level, Vec3 mouth, Vec3 dir,
                                DragonKind.Ability ability) {
        Vec3 end = mouth.add(dir.scale(BREATH_RANGE));
        // Inflated so the box still holds the cone's wide end: 1.2 + 20 * 0.26 = 6.4 before the
        // target's own half-width.
        AABB box = new AABB(mouth, end).inflate(7.2);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
                dragon::canAbilityHit)) {
            Vec3 center = target.getBoundingBox().getCenter();
            Vec3 offset = center.subtract(mouth);
            double along = offset.dot(dir);
            // Half a block of slack behind the mouth.
            if (along < -0.5 || along > BREATH_RANGE) continue;
            double beside = offset.subtract(dir.scale(along)).length();
            // The target's own width widens the cone.
            double bodyReach = 1.2 + target.getBbWidth() * 0.5;
            // The cone radius grows with distance. At 10 blocks along, a target 0.6 wide is hit
            // within 1.2 + 0.3 + 10 * 0.26 = 4.1 blocks of the axis.
            if (beside > bodyReach + Math.max(0.0, along) * CONE_SLOPE) continue;
            // No hitting through terrain.
            if (!clearPath(dragon, mouth, center)) continue;
            float power = dragon.abilityPower();

            switch (ability) {
                case FIRE_BREATH -> {
                    if (!target.fireImmune()) target.igniteForSeconds(6.0F);
                    target.hurtServer(level, dragon.abilityDamage(DamageTypes.FIREBALL), 6.0F * power);
                }
                case FROST_BREATH -> {
                    target.clearFire();
                    if (target.canFreeze()) {
                        // The same capped stacking as the bloodline frost: 90 ticks per hit, at
                        // most 140 past the threshold.
                        target.setTicksFrozen(Math.min(target.getTicksRequiredToFreeze() + 140,
                                target.getTicksFrozen() + 90));
                    }
                    target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 3), dragon);
                    target.hurtServer(level, dragon.abilityDamage(DamageTypes.FREEZE), 4.0F * power);
                }
                case TIDAL_JET -> {
                    target.clearFire();
                    // Mobs hurt by water, or living in fire, take more; everything else feels the chop.
                    float damage = target.isSensitiveToWater() || target.fireImmune() ? 9.0F : 4.0F;
                    target.hurtServer(level, dragon.abilityDamage(DamageTypes.MOB_ATTACK), damage * power);
                    double resist = 1.0 - Math.min(0.8, target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
                    target.push(dir.x * 1.1 * resist, 0.3 * resist, dir.z * 1.1 * resist);
                    DragonEntity.markMoved(target);
                }
                default -> { }
            }
            infuse(dragon, level, target);
        }
    }

    /**
     * Terrain touching: particles where the breath meets blocks, plus fire, frosted ice and doused
     * flames.
     */
    private static void touchBlocks(DragonEntity dragon, ServerLevel level, Vec3 mouth, Vec3 dir,
                                    DragonKind.Ability ability, RandomSource random) {
        // Blocks only change when griefing is allowed and the dragon is ridden or untamed.
        boolean griefing = mobGriefing(level) && (dragon.getControllingPassenger() != null
                || !dragon.isTame());
        for (int i = 0; i < 3; i++) {
            // Three rays per call spread around the aim, each reaching 60 to 100% of BREATH_RANGE,
            // so contact points scatter across the cone's face.
            Vec3 ray = jitter(dir, random, 0.156).normalize();
            Vec3 end = mouth.add(ray.scale(BREATH_RANGE * (0.6 + random.nextDouble() * 0.4)));
            // Frost stops at water sources so it can freeze them.
            ClipContext.Fluid fluid = ability == DragonKind.Ability.FROST_BREATH
                    ? ClipContext.Fluid.SOURCE_ONLY
                    : ClipContext.Fluid.NONE;
            BlockHitResult hit = clipBlocks(dragon, mouth, end, fluid);
            if (hit.getType() == HitResult.Type.MISS) continue;
            BlockPos pos = hit.getBlockPos();
            BlockPos front = pos.relative(hit.getDirection());
            Vec3 at = hit.getLocation();

            switch (ability) {
                case FIRE_BREATH -> {
                    level.sendParticles(ParticleTypes.LAVA, at.x, at.y, at.z, 1, 0.2, 0.1, 0.2, 0.0);
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, at.x, at.y, at.z, 2, 0.3, 0.2, 0.3, 0.01);
                    // Fire goes in the air block in front of the struck face, on one ray in three
                    // at most.
                    if (griefing && random.nextInt(3) == 0 && level.getBlockState(front).isAir()
                            && BaseFireBlock.canBePlacedAt(level, front, Direction.UP)) {
                        level.setBlockAndUpdate(front, BaseFireBlock.getState(level, front));
                    }
                }
                case FROST_BREATH -> {
                    level.sendParticles(ParticleTypes.SNOWFLAKE, at.x, at.y, at.z, 4, 0.4, 0.2, 0.4, 0.02);
                    level.sendParticles(ParticleTypes.CLOUD, at.x, at.y, at.z, 1, 0.3, 0.1, 0.3, 0.01);
                    extinguish(level, front);
                    // The freeze: water sources topped by air around the hit become frosted ice.
                    if (griefing && level.getFluidState(pos).is(FluidTags.WATER)
                            && level.getFluidState(pos).isSource()
                            && level.getBlockState(pos.above()).isAir()) {
                        // A 3x3 patch at the hit's height; each cell needs its own water source
                        // with air above, not just the centre.
                        for (BlockPos near : BlockPos.betweenClosed(pos.offset(-1, 0, -1), pos.offset(1, 0, 1))) {
                            BlockState water = level.getBlockState(near);
                            if (water.is(Blocks.WATER) && level.getFluidState(near).isSource()
                                    && level.getBlockState(near.above()).isAir()) {
                                level.setBlockAndUpdate(near.immutable(), Blocks.FROSTED_ICE.defaultBlockState());
                            }
                        }
                    }
                }
                case TIDAL_JET -> {
                    level.sendParticles(ParticleTypes.SPLASH, at.x, at.y, at.z, 10, 0.5, 0.2, 0.5, 0.1);
                    level.sendParticles(ParticleTypes.CLOUD, at.x, at.y, at.z, 1, 0.3, 0.1, 0.3, 0.02);
                    // Water douses flame, no mob griefing needed.
                    extinguish(level, front);
                    extinguish(level, pos);
                }
                default -> { }
            }
        }
    }

    private static void extinguish(ServerLevel level, BlockPos pos) {
        // Only fire blocks are removed, so calling this on any position is harmless to other
        // blocks.
        if (level.getBlockState(pos).getBlock() instanceof BaseFireBlock) {
            level.removeBlock(pos, false);
            level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.6F, 1.6F);
        }
    }

    // ------------------------------------------------------------------
    // Void: the blink.

    /**
     * The visuals and hits at arrival: a void shockwave around the dragon.
     */
    public static void blinkArrival(DragonEntity dragon, ServerLevel level) {
        LivingEntity user = dragon.abilityUser();
        Vec3 to = dragon.position();
        double width = dragon.getBbWidth() * 0.6;
        double height = dragon.getBbHeight() * 0.5;
        Vec3 arrived = to.add(0, height, 0);
        level.sendParticles(ModParticles.voidWisp(), arrived.x, arrived.y, arrived.z,
                90, width, height, width, 0.47);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, arrived.x, arrived.y, arrived.z,
                200, width, height, width, 0.33);
        sound(level, to, ModSounds.get(ModSounds.VOID_ARRIVE), 2.2F, 0.95F + level.getRandom().nextFloat() * 0.1F);
        accentBurst(dragon, level, to, 24);

        // The wake: damage and a shove for everything around the arrival point, except the user.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(arrived, arrived).inflate(7.3), dragon::canAbilityHit)) {
            // The rider is spared the shockwave even when canAbilityHit would allow it.
            if (target == user) continue;
            target.hurtServer(level, dragon.abilityDamage(DamageTypes.DRAGON_BREATH), 8.0F * dragon.abilityPower());
            infuse(dragon, level, target);
            Vec3 away = target.position().subtract(to);
            Vec3 push = new Vec3(away.x, 0.0, away.z);
            if (push.lengthSqr() > 1.0e-4) {
                push = push.normalize().scale(0.9);
                target.push(push.x, 0.35, push.z);
                DragonEntity.markMoved(target);
            }
        }
    }

    // ------------------------------------------------------------------
    // Entry point.

    /**
     * Fire the ability toward the point the caster is aiming at.
     *
     * @return true if the ability was used
     */
    public static boolean cast(DragonEntity dragon, ServerLevel level) {
        Vec3 mouth = dragon.mouthPosition();
        return switch (dragon.getKind().ability()) {
            case LIGHTNING -> lightning(dragon, level, mouth);
            case VENOM_SPIT -> venom(dragon, level, mouth);
            case VOID_BLINK -> blink(dragon, level);
            default -> false;
        };
    }

    /**
     * A strike where the caster aims, with a chain that forks on to nearby living things.
     */
    private static boolean lightning(DragonEntity dragon, ServerLevel level, Vec3 mouth) {
        // The strike reaches 85 blocks, far beyond the breath's 20.
        Vec3 impact = impactPoint(dragon, mouth, 85.0);

        // A visual-only bolt, for the flash and the thunder.
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt != null) {
            bolt.snapTo(impact.x, impact.y, impact.z);
            bolt.setVisualOnly(true);
            // Credits a player rider as the bolt's cause; the bolt is visual only, and the damage
            // comes from the hurtServer calls below.
            if (dragon.abilityUser() instanceof ServerPlayer player) bolt.setCause(player);
            level.addFreshEntity(bolt);
        }

        // The path from mouth to impact.
        line(level, ModParticles.spark(), mouth, impact, 0.45, 2, 0.14, 0.0);
        line(level, ParticleTypes.ELECTRIC_SPARK, mouth, impact, 1.1, 2, 0.15, 0.05);
        // The burst at the landing site.
        level.sendParticles(ModParticles.spark(), impact.x, impact.y + 0.8, impact.z,
                20, 1.75, 1.1, 1.75, 0.0);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, impact.x, impact.y + 0.5, impact.z,
                70, 1.6, 1.0, 1.6, 0.5);
        // The muzzle.
        level.sendParticles(ModParticles.spark(), mouth.x, mouth.y, mouth.z, 6, 0.35, 0.35, 0.35, 0.0);

        sound(level, mouth, ModSounds.get(ModSounds.LIGHTNING), 3.0F, 0.95F + level.getRandom().nextFloat() * 0.1F);
        accentBurst(dragon, level, impact, 22);

        float power = dragon.abilityPower();
        // Everything in the strike radius is recorded so the fork never arcs back to something
        // already hit.
        List<LivingEntity> struck = new ArrayList<>();
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(impact, impact).inflate(4.7), dragon::canAbilityHit)) {
            target.hurtServer(level, dragon.abilityDamage(DamageTypes.LIGHTNING_BOLT), 12.0F * power);
            infuse(dragon, level, target);
            struck.add(target);
        }
        // The fork: up to three shorter arcs to the nearest unstruck living things.
        Vec3 from = impact;
        for (int jump = 0; jump < 3; jump++) {
            // Each jump searches around the last struck body, so the chain can wander up to three
            // times 9.3 blocks from the impact.
            Vec3 origin = from;
            LivingEntity next = level.getEntitiesOfClass(LivingEntity.class,
                    new AABB(origin, origin).inflate(9.3),
                    entity -> dragon.canAbilityHit(entity) && !struck.contains(entity)).stream()
                    .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)))
                    .orElse(null);
            if (next == null) break;
            Vec3 to = next.getBoundingBox().getCenter();
            line(level, ModParticles.spark(), from, to, 0.8, 1, 0.12, 0.0);
            line(level, ParticleTypes.ELECTRIC_SPARK, from, to, 0.8, 2, 0.08, 0.03);
            next.hurtServer(level, dragon.abilityDamage(DamageTypes.LIGHTNING_BOLT), 7.0F * power);
            infuse(dragon, level, next);
            struck.add(next);
            from = to;
        }
        return true;
    }

    /** A glob of venom: the impact burst plus a lingering pool. */
    private static boolean venom(DragonEntity dragon, ServerLevel level, Vec3 mouth) {
        Vec3 impact = impactPoint(dragon, mouth, 53.0);
        // The trail from mouth to impact.
        line(level, ModParticles.venom(), mouth, impact, 0.5, 1, 0.08, 0.01);
        line(level, ParticleTypes.ITEM_SLIME, mouth, impact, 1.2, 1, 0.1, 0.02);

        level.sendParticles(ModParticles.venom(), impact.x, impact.y + 0.4, impact.z,
                36, 1.45, 0.65, 1.45, 0.29);
        level.sendParticles(ParticleTypes.SNEEZE, impact.x, impact.y + 0.3, impact.z,
                28, 1.6, 0.65, 1.6, 0.05);
        level.sendParticles(ParticleTypes.ITEM_SLIME, impact.x, impact.y + 0.3, impact.z,
                40, 1.05, 0.5, 1.05, 0.26);

        sound(level, mouth, ModSounds.get(ModSounds.VENOM_SPIT), 2.0F, 0.95F + level.getRandom().nextFloat() * 0.1F);
        sound(level, impact, ModSounds.get(ModSounds.VENOM_SPLAT), 1.8F, 0.95F + level.getRandom().nextFloat() * 0.1F);
        accentBurst(dragon, level, impact, 20);

        // Impact hit: everything around the spot the glob landed.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(impact, impact).inflate(3.3), dragon::canAbilityHit)) {
            target.hurtServer(level, dragon.abilityDamage(DamageTypes.INDIRECT_MAGIC), 6.0F * dragon.abilityPower());
            target.addEffect(new MobEffectInstance(MobEffects.POISON, 160, 1), dragon);
            infuse(dragon, level, target);
        }
        // The pool is left even when nothing was hit, and its age starts on the dragon's side.
        dragon.addVenomPool(impact);
        return true;
    }

    /**
     * Ages the dragon's venom pools and poisons what stands in them. Each pool is
     * {@code {x, y, z, age}}.
     */
    public static void tickVenomPools(DragonEntity dragon, ServerLevel level, List<double[]> pools) {
        Iterator<double[]> each = pools.iterator();
        while (each.hasNext()) {
            double[] pool = each.next();
            int age = (int) pool[3];
            // Ages are stored as doubles in the array and truncated back to whole ticks when read.
            pool[3] = age + 1;
            // The age is read before the increment, so a pool is removed on its 149th call, after
            // 148 ticks of effect. The array is changed in place, so callers see the new age.
            if (age >= 148) {
                each.remove();
                continue;
            }
            // The pool shrinks as it dries up.
            double radius = 4.7 - Math.max(0, age - 8) * 0.016785713;
            if (age % 4 == 0) {
                // The cloud hovering over it.
                int count = (int) (radius * radius * 1.2);
                level.sendParticles(ModParticles.venom(), pool[0], pool[1] + 0.25, pool[2],
                        count, radius * 0.5, 0.2, radius * 0.5, 0.01);
                level.sendParticles(ParticleTypes.SNEEZE, pool[0], pool[1] + 0.2, pool[2],
                        Math.max(1, count / 3), radius * 0.5, 0.15, radius * 0.5, 0.005);
            }
            // Effects land once every 20 ticks, at ages 8, 28, 48 and so on, offset from the
            // particle bursts at multiples of 4.
            if (age % 20 == 8) {
                AABB box = new AABB(pool[0] - radius, pool[1] - 0.5, pool[2] - radius,
                        pool[0] + radius, pool[1] + 1.0, pool[2] + radius);
                for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
                        dragon::canAbilityHit)) {
                    double dx = target.getX() - pool[0];
                    double dz = target.getZ() - pool[2];
                    // The box above is a square; this keeps only targets within the circle in the
                    // horizontal plane. Height is limited by the box alone.
                    if (dx * dx + dz * dz <= radius * radius) {
                        // Poisoned and slowed while standing in the pool.
                        if (target.isAffectedByPotions()) {
                            target.addEffect(new MobEffectInstance(MobEffects.POISON, 120, 1), dragon);
                            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 0), dragon);
                        }
                    }
                }
            }
        }
    }

    private static boolean blink(DragonEntity dragon, ServerLevel level) {
        LivingEntity user = dragon.abilityUser();
        Vec3 from = dragon.position();
        Vec3 dir;
        double reach;
        if (user != dragon) {
            // A rider steers: the blink goes where they look.
            dir = user.getLookAngle();
            reach = 37.0;
        } else {
            // Without a rider the dragon blinks toward its own target, if it has one.
            if (dragon.getTarget() == null) return false;
            Vec3 toTarget = dragon.getTarget().position().subtract(from);
            // Stop a few blocks short of the target.
            reach = Math.max(4.0, toTarget.length() - 3.5);
            dir = toTarget.normalize();
        }

        // The wall test is cast from the box centre, but the destination is offset from the feet
        // position, so both follow the same direction and distance.
        Vec3 centre = dragon.getBoundingBox().getCenter();
        // Walls stop it, with two blocks of margin.
        BlockHitResult wall = clipBlocks(dragon, centre,
                centre.add(dir.scale(reach)), ClipContext.Fluid.NONE);
        if (wall.getType() != HitResult.Type.MISS) {
            // Stops 2 blocks short of the wall, and never goes negative. A wall nearer than 6
            // blocks leaves too little room and the blink fails.
            reach = Math.max(0.0, wall.getLocation().distanceTo(centre) - 2.0);
        }
        // Back off a block at a time until the dragon's box fits.
        Vec3 to = null;
        // Tries whole-block steps down from the full reach to 4. The first collision-free box
        // wins; if none fits the blink is refused and nothing is shown.
        for (double distance = reach; distance >= 4.0; distance -= 1.0) {
            Vec3 offset = dir.scale(distance);
            if (level.noCollision(dragon, dragon.getBoundingBox().move(offset.x, offset.y, offset.z))) {
                to = from.add(offset);
                break;
            }
        }
        if (to == null) return false;
        // The teleport is revealed: a swirl around the departure, light all the way across.
        double width = dragon.getBbWidth() * 0.6;
        double height = dragon.getBbHeight() * 0.5;
        level.sendParticles(ModParticles.voidWisp(), centre.x, centre.y, centre.z,
                45, width, height, width, 0.12);
        level.sendParticles(ParticleTypes.PORTAL, centre.x, centre.y, centre.z,
                140, width, height, width, 0.6);
        level.sendParticles(ParticleTypes.WITCH, centre.x, centre.y, centre.z, 25, width, height, width, 0.05);
        line(level, ModParticles.voidWisp(), centre,
                to.add(0, dragon.getBbHeight() * 0.5, 0), 1.2, 2, width * 0.4, 0.02);
        sound(level, from, ModSounds.get(ModSounds.VOID_BLINK), 2.0F, 0.95F + level.getRandom().nextFloat() * 0.1F);

        // The teleport must come before blinkArrival, which reads the dragon's new position for
        // its shockwave.
        dragon.teleportWithRider(to);
        blinkArrival(dragon, level);
        return true;
    }
}
