// Stand-in for DefaultRandomPos (Minecraft): picks random walk targets on the ground near a mob.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private DefaultRandomPos() {}

    /** A spot up to {@code horizontal} blocks away and {@code vertical} up or down, or null after ten misses. */
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        RandomSource r = mob.getRandom();
        for (int i = 0; i < 10; i++) {
            Vec3 pos = tryAt(mob, r.nextInt(2 * horizontal + 1) - horizontal, r.nextInt(2 * vertical + 1) - vertical,
                    r.nextInt(2 * horizontal + 1) - horizontal, vertical);
            if (pos != null) return pos;
        }
        return null;
    }

    /** Like {@link #getPos}, but only in directions within {@code maxAngle} / 2 of the way toward {@code towards}. */
    public static Vec3 getPosTowards(PathfinderMob mob, int horizontal, int vertical, Vec3 towards, double maxAngle) {
        RandomSource r = mob.getRandom();
        Vec3 dir = towards.subtract(mob.position());
        double base = Mth.atan2(dir.z, dir.x);
        for (int i = 0; i < 10; i++) {
            double a = base + (r.nextDouble() - 0.5) * maxAngle;
            double dist = Math.sqrt(r.nextDouble()) * Math.sqrt(2.0) * horizontal;
            Vec3 pos = tryAt(mob, Mth.floor(Math.cos(a) * dist), r.nextInt(2 * vertical + 1) - vertical,
                    Mth.floor(Math.sin(a) * dist), vertical);
            if (pos != null) return pos;
        }
        return null;
    }

    /** The offset column's free ground spot: moved up out of solid blocks, then down onto solid ground. */
    private static Vec3 tryAt(PathfinderMob mob, int dx, int dy, int dz, int vertical) {
        BlockPos p = mob.blockPosition().offset(dx, dy, dz);
        int steps = 0;
        while (solid(mob, p) && steps++ < vertical) p = p.above();
        if (solid(mob, p)) return null;
        steps = 0;
        while (!solid(mob, p.below()) && steps++ < vertical) p = p.below();
        return solid(mob, p.below()) ? Vec3.atBottomCenterOf(p) : null;
    }

    private static boolean solid(PathfinderMob mob, BlockPos p) { return mob.level().getBlockState(p).isSolid(); }
}
