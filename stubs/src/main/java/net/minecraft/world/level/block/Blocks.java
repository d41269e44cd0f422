// Stand-in for Blocks (Minecraft): the vanilla blocks the mod and the flat world use, with their tags.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/**
 * Tags hold only the members bound below rather than being loaded from data packs. For example,
 * BlockTags.ICE lacks blue ice, and BlockTags.LEAVES holds oak leaves alone.
 */
public final class Blocks {
    public static final Block AIR = register("air", Properties.of().air());
    public static final Block STONE = register("stone", Properties.of().mapColor(MapColor.STONE));
    public static final Block BEDROCK = register("bedrock", Properties.of().mapColor(MapColor.STONE));
    public static final Block DIRT = register("dirt", Properties.of().mapColor(MapColor.DIRT).sound(SoundType.GRAVEL));
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().mapColor(MapColor.GRASS).sound(SoundType.GRASS));
    public static final Block SAND = register("sand", Properties.of().mapColor(MapColor.SAND).sound(SoundType.GRAVEL));
    /**
     * Water and lava are plain blocks carrying a fluid here, not LiquidBlock instances as in
     * Minecraft.
     */
    public static final Block WATER = register("water", Properties.of().mapColor(MapColor.WATER).liquid(Fluids.WATER).sound(SoundType.EMPTY));
    public static final Block LAVA = register("lava", Properties.of().mapColor(MapColor.FIRE).liquid(Fluids.LAVA).sound(SoundType.EMPTY));
    /**
     * Fire is a bare BaseFireBlock here. Minecraft's fire block is its FireBlock subclass.
     */
    public static final Block FIRE = register("fire", new BaseFireBlock(Properties.of().mapColor(MapColor.FIRE).noCollision().replaceable().sound(SoundType.EMPTY)));
    public static final Block CAMPFIRE = register("campfire", Properties.of().sound(SoundType.WOOD));
    public static final Block SNOW = register("snow", Properties.of().mapColor(MapColor.SNOW).sound(SoundType.SNOW).noCollision().replaceable());
    public static final Block SNOW_BLOCK = register("snow_block", Properties.of().mapColor(MapColor.SNOW).sound(SoundType.SNOW));
    public static final Block ICE = register("ice", Properties.of().mapColor(MapColor.ICE).sound(SoundType.GLASS));
    public static final Block PACKED_ICE = register("packed_ice", Properties.of().mapColor(MapColor.ICE).sound(SoundType.GLASS));
    public static final Block FROSTED_ICE = register("frosted_ice", Properties.of().mapColor(MapColor.ICE).sound(SoundType.GLASS));
    public static final Block OAK_LEAVES = register("oak_leaves", Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS));
    public static final Block MOSS_BLOCK = register("moss_block", Properties.of().mapColor(MapColor.COLOR_GREEN).sound(SoundType.MOSS));
    public static final Block MOSS_CARPET = register("moss_carpet", Properties.of().mapColor(MapColor.COLOR_GREEN).sound(SoundType.MOSS));
    public static final Block MAGMA_BLOCK = register("magma_block", Properties.of().mapColor(MapColor.NETHER));
    public static final Block OBSIDIAN = register("obsidian", Properties.of().mapColor(MapColor.COLOR_BLACK));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", Properties.of().mapColor(MapColor.COLOR_BLACK));
    public static final Block END_STONE = register("end_stone", Properties.of().mapColor(MapColor.SAND));
    public static final Block END_ROD = register("end_rod", Properties.of().sound(SoundType.WOOD));
    public static final Block LIGHTNING_ROD = register("lightning_rod", Properties.of());

    static {
        BuiltInRegistries.BLOCK.bindTag(BlockTags.FIRE, FIRE);
        BuiltInRegistries.BLOCK.bindTag(BlockTags.CAMPFIRES, CAMPFIRE);
        BuiltInRegistries.BLOCK.bindTag(BlockTags.SNOW, SNOW, SNOW_BLOCK);
        BuiltInRegistries.BLOCK.bindTag(BlockTags.ICE, ICE, PACKED_ICE, FROSTED_ICE);
        BuiltInRegistries.BLOCK.bindTag(BlockTags.LEAVES, OAK_LEAVES);
        BuiltInRegistries.BLOCK.bindTag(BlockTags.LIGHTNING_RODS, LIGHTNING_ROD);
    }

    private Blocks() {
    }

    private static Block register(String name, Properties properties) {
        return register(name, new Block(properties));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
