// Stand-in for Items (Minecraft): the vanilla items the mod names, plus the members of the meat and fish tags.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;

/**
 * Registers a few vanilla items under the default namespace, then binds the meat and fish tags to
 * just the raw items listed, far fewer members than those tags have in Minecraft.
 */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item.Properties());
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item.Properties().rarity(Rarity.EPIC));
    public static final Item SADDLE = register("saddle", new Item.Properties().stacksTo(1));
    public static final Item SHEARS = register("shears", new Item.Properties().stacksTo(1));
    public static final Item BEEF = register("beef", new Item.Properties());
    public static final Item PORKCHOP = register("porkchop", new Item.Properties());
    public static final Item CHICKEN = register("chicken", new Item.Properties());
    public static final Item MUTTON = register("mutton", new Item.Properties());
    public static final Item COD = register("cod", new Item.Properties());
    public static final Item SALMON = register("salmon", new Item.Properties());

    static {
        BuiltInRegistries.ITEM.bindTag(ItemTags.MEAT, BEEF, PORKCHOP, CHICKEN, MUTTON);
        BuiltInRegistries.ITEM.bindTag(ItemTags.FISHES, COD, SALMON);
    }

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
