// Stand-in for Biomes (Minecraft): vanilla biome keys, registered, with the tag members the mod's spawn table reads.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;

/**
 * Unlike Minecraft, whose Biomes constants are bare keys to data-driven biomes, each name here
 * also registers an empty Biome in BuiltInRegistries.BIOME so that its tags can be bound.
 */
public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = register("plains");
    public static final ResourceKey<Biome> SUNFLOWER_PLAINS = register("sunflower_plains");
    public static final ResourceKey<Biome> MEADOW = register("meadow");
    public static final ResourceKey<Biome> DESERT = register("desert");
    public static final ResourceKey<Biome> SWAMP = register("swamp");
    public static final ResourceKey<Biome> MANGROVE_SWAMP = register("mangrove_swamp");
    public static final ResourceKey<Biome> FOREST = register("forest");
    public static final ResourceKey<Biome> BIRCH_FOREST = register("birch_forest");
    public static final ResourceKey<Biome> JUNGLE = register("jungle");
    public static final ResourceKey<Biome> TAIGA = register("taiga");
    public static final ResourceKey<Biome> SNOWY_TAIGA = register("snowy_taiga");
    public static final ResourceKey<Biome> SNOWY_PLAINS = register("snowy_plains");
    public static final ResourceKey<Biome> BADLANDS = register("badlands");
    public static final ResourceKey<Biome> SAVANNA = register("savanna");
    public static final ResourceKey<Biome> WINDSWEPT_HILLS = register("windswept_hills");
    public static final ResourceKey<Biome> STONY_PEAKS = register("stony_peaks");
    public static final ResourceKey<Biome> OCEAN = register("ocean");
    public static final ResourceKey<Biome> DEEP_OCEAN = register("deep_ocean");
    public static final ResourceKey<Biome> FROZEN_OCEAN = register("frozen_ocean");
    public static final ResourceKey<Biome> BEACH = register("beach");
    public static final ResourceKey<Biome> RIVER = register("river");
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes");
    public static final ResourceKey<Biome> THE_END = register("the_end");

    static {
        // Tags hold only the biomes bound here. Minecraft loads them from data packs, and most of
        // them have more members, such as other forests and oceans.
        bind(BiomeTags.IS_BADLANDS, BADLANDS);
        bind(BiomeTags.IS_SAVANNA, SAVANNA);
        bind(BiomeTags.SPAWNS_SNOW_FOXES, SNOWY_PLAINS, SNOWY_TAIGA);
        bind(BiomeTags.SPAWNS_COLD_VARIANT_FROGS, SNOWY_PLAINS, SNOWY_TAIGA, FROZEN_OCEAN);
        bind(BiomeTags.IS_MOUNTAIN, MEADOW, STONY_PEAKS);
        bind(BiomeTags.IS_HILL, WINDSWEPT_HILLS);
        bind(BiomeTags.IS_FOREST, FOREST, BIRCH_FOREST);
        bind(BiomeTags.IS_JUNGLE, JUNGLE);
        bind(BiomeTags.IS_TAIGA, TAIGA, SNOWY_TAIGA);
        bind(BiomeTags.IS_OCEAN, OCEAN, DEEP_OCEAN, FROZEN_OCEAN);
        bind(BiomeTags.IS_DEEP_OCEAN, DEEP_OCEAN);
        bind(BiomeTags.IS_BEACH, BEACH);
        bind(BiomeTags.IS_RIVER, RIVER);
        bind(BiomeTags.IS_NETHER, NETHER_WASTES);
        bind(BiomeTags.IS_END, THE_END);
    }

    private Biomes() {
    }

    private static ResourceKey<Biome> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.BIOME, id, new Biome());
        return ResourceKey.create(Registries.BIOME, id);
    }

    @SafeVarargs
    private static void bind(TagKey<Biome> tag, ResourceKey<Biome>... keys) {
        for (ResourceKey<Biome> key : keys) BuiltInRegistries.BIOME.bindTag(tag, BuiltInRegistries.BIOME.getOrThrow(key).value());
    }
}
