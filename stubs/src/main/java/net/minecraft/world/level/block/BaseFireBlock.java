// Stand-in for BaseFireBlock (Minecraft): fire, which needs air to sit in and a sturdy block below.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties properties) {
        super(properties);
    }

    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        BlockPos below = pos.below();
        return level.getBlockState(pos).isAir() && level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    public static BlockState getState(Level level, BlockPos pos) {
        return Blocks.FIRE.defaultBlockState();
    }
}
