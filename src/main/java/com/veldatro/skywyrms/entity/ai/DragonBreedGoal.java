/*
 * Pairs a dragon in love with the nearest dragon it can mate with inside its bounding box grown by
 * 24 blocks, walks over, and breeds once the two are within reach. canUse picks the partner. tick
 * raises loveTime every tick, close or not, and spawns the child on the server once the pair is
 * close and LOVE_TIME has passed. Clearing partner afterwards makes canContinueToUse fail, and
 * stop then resets the count and halts navigation. The goal also gives up once loveTime reaches
 * 400.
 */
package com.veldatro.skywyrms.entity.ai;

import com.veldatro.skywyrms.entity.DragonEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * A dragon in love seeks out the nearest dragon it can mate with, walks up to it, and spawns a
 * child once they have stayed close long enough.
 */
public class DragonBreedGoal extends Goal {
    /** Ticks the pair must spend close together before the egg comes. */
    private static final int LOVE_TIME = 60;
    private final DragonEntity dragon;
    private DragonEntity partner;
    private int loveTime;

    public DragonBreedGoal(DragonEntity dragon) {
        this.dragon = dragon;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!this.dragon.isInLove() || this.dragon.isVehicle()) {
            return false;
        }
        this.partner = this.findPartner();
        return this.partner != null;
    }

    @Override
    public boolean canContinueToUse() {
        return this.partner != null && this.partner.isAlive() && this.partner.isInLove()
                && this.dragon.isInLove() && this.loveTime < 400;
    }

    @Override
    public void stop() {
        this.partner = null;
        this.loveTime = 0;
        this.dragon.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    /** Squared distance at which the pair can reach each other, scaled by both bounding boxes. */
    private double breedingDistance(DragonEntity other) {
        // Example: two dragons of width 3 give a reach of (3 + 3) * 0.5 + 2.5 = 5.5, a squared
        // limit of 30.25 for comparison with distanceToSqr.
        double reach = (this.dragon.getBbWidth() + other.getBbWidth()) * 0.5D + 2.5D;
        return reach * reach;
    }

    @Override
    public void tick() {
        if (this.partner == null || !this.partner.isAlive()) {
            return;
        }
        this.dragon.getLookControl().setLookAt(this.partner, 10.0f, this.dragon.getMaxHeadXRot());
        double distSq = this.dragon.distanceToSqr(this.partner);
        boolean close = distSq < this.breedingDistance(this.partner);
        if (!close) {
            this.dragon.getNavigation().moveTo(this.partner, 1.0D);
        } else {
            this.dragon.getNavigation().stop();
        }
        ++this.loveTime;
        // loveTime also counts ticks spent walking, so a pair that arrives after LOVE_TIME breeds
        // on its first close tick. canMate is checked again here, not only when the partner was
        // picked.
        if (close && this.loveTime >= this.adjustedTickDelay(LOVE_TIME)
                && this.dragon.level() instanceof ServerLevel level && this.dragon.canMate(this.partner)) {
            this.dragon.spawnChildFromBreeding(level, this.partner);
            this.partner = null;
        }
    }

    /**
     * Returns the candidate with the smallest squared distance, or null when none passes canMate.
     * On equal distances the earlier candidate in the list wins, because the comparison is strict.
     */
    private DragonEntity findPartner() {
        List<DragonEntity> candidates = this.dragon.level().getEntitiesOfClass(
                DragonEntity.class, this.dragon.getBoundingBox().inflate(24.0D),
                e -> e != this.dragon && this.dragon.canMate(e));
        DragonEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (DragonEntity candidate : candidates) {
            double d = this.dragon.distanceToSqr(candidate);
            if (d < bestDist) {
                bestDist = d;
                best = candidate;
            }
        }
        return best;
    }
}
