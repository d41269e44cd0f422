// Stand-in for Block (Minecraft): a kind of block with its plain physical traits and its one state.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Block {
    final Properties properties;
    private final BlockState defaultState;

    /**
     * Each block gets exactly one state, built here. Minecraft builds a set of states from the
     * block's state definition.
     */
    public Block(Properties properties) {
        this.properties = properties;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public boolean isAir() { return properties.air; }
    /** Whether entities collide with it (a full cube here). */
    public boolean hasCollision() { return properties.collision; }
    public boolean isReplaceable() { return properties.replaceable; }
    public FluidState getFluidState() { return new FluidState(properties.fluid, properties.fluid != Fluids.EMPTY); }
    public SoundType getSoundType() { return properties.sound; }
    public MapColor getMapColor() { return properties.mapColor; }

    @Override public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    /** Builder-style traits of a block. */
    public static class Properties {
        boolean air, collision = true, replaceable;
        Fluid fluid = Fluids.EMPTY;
        SoundType sound = SoundType.STONE;
        MapColor mapColor = MapColor.NONE;

        public static Properties of() { return new Properties(); }
        /**
         * Here air() also turns off collision and marks the block replaceable. Minecraft's air()
         * only sets the air flag.
         */
        public Properties air() {
            air = true;
            return noCollision().replaceable();
        }
        public Properties noCollision() {
            collision = false;
            return this;
        }
        public Properties replaceable() {
            replaceable = true;
            return this;
        }
        public Properties liquid(Fluid f) {
            fluid = f;
            return noCollision().replaceable();
        }
        public Properties sound(SoundType s) {
            sound = s;
            return this;
        }
        public Properties mapColor(MapColor c) {
            mapColor = c;
            return this;
        }
    }
}
