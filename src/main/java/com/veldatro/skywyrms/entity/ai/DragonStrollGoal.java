package com.veldatro.skywyrms.entity.ai;

import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;

import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/**
 * Random stroll that respects the home ring when the dragon is wandering: picks the vanilla land
 * target while well inside the ring, and heads back toward home once it has strayed too far.
 */
public class DragonStrollGoal extends WaterAvoidingRandomStrollGoal {
    private final DragonEntity dragon;

    public DragonStrollGoal(DragonEntity dragon, double speed) {
        super(dragon, speed);
        this.dragon = dragon;
    }

    @Override
    protected Vec3 getPosition() {
        // Dragons that aren't wandering keep the plain vanilla stroll with no ring.
        if (!dragon.isWandering()) {
            return super.getPosition();
        }
        Vec3 center = Vec3.atBottomCenterOf(dragon.wanderHome());
        double radius = ModConfig.get().wanderRadius;
        // 0.36 is 0.6 squared, so the pull toward home starts past 60% of the wander radius; with
        // a radius of 20 that is beyond 12 blocks.
        if (dragon.position().distanceToSqr(center) > radius * radius * 0.36) {
            // Past a safe fraction of the ring: pull back toward home before resuming wandering
            return DefaultRandomPos.getPosTowards(dragon, 10, 7, center, Math.PI / 2.0);
        }
        Vec3 pos = super.getPosition();
        // A vanilla target outside the ring is dropped, and a null return makes the goal skip this
        // attempt instead of walking out.
        return pos != null && pos.distanceToSqr(center) <= radius * radius ? pos : null;
    }
}
