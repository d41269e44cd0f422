// Stand-in for ItemTags (Minecraft): item tag keys (members are bound in Items).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> MEAT = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("meat"));
    public static final TagKey<Item> FISHES = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("fishes"));

    private ItemTags() {
    }
}
