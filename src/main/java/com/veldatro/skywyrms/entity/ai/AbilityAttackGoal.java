/*
 * Runs the dragon's ability against its AI target each tick while that target is alive, nothing
 * controls the dragon, and it is neither sitting nor a baby. A breath already in progress only
 * keeps the head turned toward the target. Otherwise a new use needs four things: the AI cooldown
 * at zero, the ability ready, the target within the ability's aiRange, and a clear line of sight.
 * The cooldown is reset after every attempt.
 */
package com.veldatro.skywyrms.entity.ai;

import com.veldatro.skywyrms.ability.DragonAbilities;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Uses the dragon's ability on its AI target: instant abilities get cast, held ones are breathed
 * for a while. Cooldown-gated, range-checked and needs line of sight.
 */
public class AbilityAttackGoal extends Goal {
    private final DragonEntity dragon;

    public AbilityAttackGoal(DragonEntity dragon) {
        this.dragon = dragon;
    }

    @Override
    public boolean canUse() {
        LivingEntity target = dragon.getTarget();
        return target != null && target.isAlive() && dragon.getControllingPassenger() == null
                && !dragon.isInSittingPose() && !dragon.isBaby();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    /**
     * Ends any breath still running when the goal stops, for example after the target dies and
     * canUse fails.
     */
    @Override
    public void stop() {
        dragon.stopBreath();
    }

    @Override
    public void tick() {
        LivingEntity target = dragon.getTarget();
        if (target == null) {
            return;
        }
        DragonKind.Ability ability = dragon.getKind().ability();
        if (dragon.isBreathing()) {
            dragon.getLookControl().setLookAt(target, 30.0f, 30.0f);
            return;
        }
        if (dragon.aiAbilityCooldown() > 0 || !dragon.abilityReady()) {
            return;
        }

        double range = DragonAbilities.aiRange(ability);
        double distSq = dragon.distanceToSqr(target);
        // Distances are compared squared, so an aiRange of 16 allows distSq up to 256.
        if (distSq > range * range || !dragon.hasLineOfSight(target)) {
            return;
        }
        dragon.getLookControl().setLookAt(target, 30.0f, 30.0f);
        boolean used;
        if (ability.held()) {
            // Held abilities breathe for 30 to 54 ticks.
            used = dragon.aiBreath(30 + dragon.getRandom().nextInt(25));
        } else if (ability == DragonKind.Ability.VOID_BLINK && distSq < 7.0 * 7.0) {
            used = false; // no blink while the target is within seven blocks
        } else {
            used = dragon.castAbility();
        }
        // A successful use waits 110 to 199 ticks, since nextInt(90) gives 0 to 89. A refused or
        // failed use retries after 20.
        if (used) {
            dragon.setAiAbilityCooldown(110 + dragon.getRandom().nextInt(90));
        } else {
            dragon.setAiAbilityCooldown(20);
        }
    }
}
