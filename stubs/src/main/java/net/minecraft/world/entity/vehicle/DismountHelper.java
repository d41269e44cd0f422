// Stand-in for DismountHelper (Minecraft): finds where a rider can step off.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DismountHelper {
    private DismountHelper() {}

    /**
     * The spot on the floor of the block (or on the block below when it is open) where an entity of the type
     * fits without touching solid blocks, or null when there is none.
     */
    public static Vec3 findSafeDismountLocation(EntityType<?> type, Level level, BlockPos pos, boolean checkBelow) {
        for (BlockPos p : checkBelow ? new BlockPos[] {pos, pos.below()} : new BlockPos[] {pos}) {
            if (!level.getBlockState(p.below()).isSolid() || level.getBlockState(p).isSolid()) continue;
            Vec3 spot = Vec3.atBottomCenterOf(p);
            AABB box = type.getDimensions().makeBoundingBox(spot);
            if (free(level, box)) return spot;
        }
        return null;
    }

    private static boolean free(Level level, AABB box) {
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7))) {
            if (level.getBlockState(p).isSolid()) return false;
        }
        return true;
    }
}
