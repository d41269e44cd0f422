/*
 * Gives a hostile, grown, unridden dragon that has no target the closest player it can see within
 * 24 blocks as its target, and roars when it starts. canUse rescans only when its cooldown runs
 * out and stores the chosen player in a field that start, canContinueToUse and stop all read. The
 * lock ends when that player becomes invalid or moves 40 blocks away, when the dragon's target
 * changes, or when difficulty becomes peaceful.
 */
package com.veldatro.skywyrms.entity.ai;

import com.veldatro.skywyrms.entity.DragonEntity;

import java.util.EnumSet;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * A hostile dragon spots the nearest visible player within range, roars, and locks on.
 * The target is kept while it stays valid and within the keep range.
 */
public class HostileTargetGoal extends Goal {
    private static final double RANGE = 24.0;
    private static final double KEEP_RANGE = 40.0;

    private final DragonEntity dragon;
    private Player player;
    private int cooldown;

    public HostileTargetGoal(DragonEntity dragon) {
        this.dragon = dragon;
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (!dragon.isHostile() || dragon.isBaby() || dragon.isVehicle() || dragon.getTarget() != null) {
            return false;
        }
        // The cooldown is decremented before it is tested, so a scan runs on the call where it
        // falls to zero or below.
        if (--cooldown > 0) {
            return false;
        }
        // The cooldown resets before the peaceful check, so peaceful worlds are also polled only
        // at this slower rate.
        cooldown = reducedTickDelay(10);
        if (dragon.level().getDifficulty() == Difficulty.PEACEFUL) {
            return false;
        }
        player = nearestPlayer();
        return player != null;
    }

    private Player nearestPlayer() {
        Player best = null;
        // The search starts at RANGE squared, so only players strictly closer than 24 blocks can
        // be picked, and comparing squared distances avoids square roots.
        double bestDistance = RANGE * RANGE;
        for (Player candidate : dragon.level().players()) {
            if (!valid(candidate)) {
                continue;
            }
            double distance = dragon.distanceToSqr(candidate);
            if (distance < bestDistance && dragon.hasLineOfSight(candidate)) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }

    private boolean valid(Player candidate) {
        return candidate != null && candidate.isAlive() && candidate.canBeSeenAsEnemy()
                && candidate.level() == dragon.level();
    }

    @Override
    public void start() {
        dragon.setTarget(player);
        dragon.roar();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = dragon.getTarget();
        // The goal stops if anything else changes the dragon's target, because the target must
        // still be the same player this goal chose.
        return dragon.isHostile() && target == player && valid(player)
                && dragon.distanceToSqr(player) < KEEP_RANGE * KEEP_RANGE
                && dragon.level().getDifficulty() != Difficulty.PEACEFUL;
    }

    @Override
    public void stop() {
        // The target is cleared only if it is still this goal's player, so a target set elsewhere
        // is left alone.
        if (player != null && dragon.getTarget() == player) {
            dragon.setTarget(null);
        }
        player = null;
    }
}
