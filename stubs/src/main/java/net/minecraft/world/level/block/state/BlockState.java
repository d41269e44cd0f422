// Stand-in for BlockState (Minecraft): a block in the world (one state per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.tagMembers(tag).contains(block); }
    public boolean isAir() { return block.isAir(); }
    /** Solid: entities collide with it. */
    public boolean isSolid() { return block.hasCollision(); }
    public boolean blocksMotion() { return block.hasCollision(); }
    public boolean canBeReplaced() { return block.isReplaceable(); }
    /**
     * Level, position and face are ignored, so any block with collision is sturdy on every face.
     * Minecraft checks the block's shape for that face.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return block.hasCollision(); }
    public FluidState getFluidState() { return block.getFluidState(); }
    public SoundType getSoundType() { return block.getSoundType(); }
    public MapColor getMapColor(Level level, BlockPos pos) { return block.getMapColor(); }

    @Override public String toString() { return block.toString(); }
}
