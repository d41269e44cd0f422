/*
 * Applies the inherited sit-on-order rules, but a dragon in love neither starts sitting nor stays
 * seated, so falling in love ends a sit.
 */
package com.veldatro.skywyrms.entity.ai;

import com.veldatro.skywyrms.entity.DragonEntity;

import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;

/**
 * Vanilla's sit-on-order, except that a dragon in love does not sit.
 */
public class DragonSitGoal extends SitWhenOrderedToGoal {
    private final DragonEntity dragon;

    public DragonSitGoal(DragonEntity dragon) {
        super(dragon);
        this.dragon = dragon;
    }

    @Override
    public boolean canUse() {
        return !this.dragon.isInLove() && super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        return !this.dragon.isInLove() && super.canContinueToUse();
    }
}
