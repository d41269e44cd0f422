// Stand-in for Item (Minecraft): an item kind with its properties, name, tooltip and use.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

/**
 * An item kind built from Properties; the constructor throws when no id is set and derives its
 * description id as item.<namespace>.<path>.
 */
public class Item implements ItemLike {
    private final ResourceKey<Item> id;
    private final int maxStackSize;
    private final boolean fireResistant;
    private final Rarity rarity;
    private final String descriptionId;

    public Item(Properties properties) {
        if (properties.id == null) throw new IllegalStateException("Item id not set");
        this.id = properties.id;
        this.maxStackSize = properties.maxStackSize;
        this.fireResistant = properties.fireResistant;
        this.rarity = properties.rarity;
        this.descriptionId = "item." + id.identifier().getNamespace() + "." + id.identifier().getPath();
    }

    @Override public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public Rarity rarity() { return rarity; }
    /**
     * The stack is ignored, so the name is always the description id's translation, whereas in
     * Minecraft a stack's item name component sets it.
     */
    public Component getName(ItemStack stack) { return Component.translatable(descriptionId); }
    public Holder.Reference<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(this); }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> out, TooltipFlag flag) {
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    @Override public String toString() { return id.identifier().toString(); }

    /** Where a tooltip is built (no world data is needed here). */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() { };
    }

    /** Builder-style settings of an item. */
    public static class Properties {
        ResourceKey<Item> id;
        int maxStackSize = 64;
        boolean fireResistant;
        Rarity rarity = Rarity.COMMON;
        EntityType<?> spawnEggType;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }
        public Properties fireResistant() {
            this.fireResistant = true;
            return this;
        }
        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
        /** Makes the item a spawn egg of this entity type (read by {@link SpawnEggItem}). */
        public Properties spawnEgg(EntityType<?> type) {
            this.spawnEggType = type;
            return this;
        }
    }
}
