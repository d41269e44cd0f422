/*
 * Lazily builds and caches a spawn egg item and a DragonEggItem for each DragonKind, plus one
 * creative tab listing them, and passes them to loader-supplied registration callbacks. Item ids
 * derive from the kind id with "_spawn_egg" or "_egg" appended, and each item's properties carry
 * the matching item ResourceKey. eggStack links gene data to items by choosing the egg of the
 * genes' body kind and stamping it through DragonEggItem.write. The tab comes from Platform, so
 * Platform.set must run before mainTab or registerTabs.
 */
package com.veldatro.skywyrms.registry;

import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.entity.DragonGenes;
import com.veldatro.skywyrms.entity.DragonKind;
import com.veldatro.skywyrms.item.DragonEggItem;
import com.veldatro.skywyrms.platform.Platform;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Spawn eggs and dragon eggs, one of each per dragon kind, all in one creative
 * tab. Items are created lazily on first lookup and cached.
 */
public final class ModItems {

    public static final Identifier MAIN_TAB_ID = Skywyrms.id("main");

    private ModItems() {
    }

    public static Identifier spawnEggId(DragonKind kind) {
        return Skywyrms.id(kind.id() + "_spawn_egg");
    }

    private static final Map<DragonKind, Item> SPAWN_EGGS = new EnumMap<>(DragonKind.class);
    private static final Map<DragonKind, DragonEggItem> DRAGON_EGGS = new EnumMap<>(DragonKind.class);

    /**
     * Synchronized cache; the spawn egg points at ModEntities.type(kind), which creates that
     * entity type if needed.
     */
    public static synchronized Item spawnEgg(DragonKind kind) {
        Item existing = SPAWN_EGGS.get(kind);
        if (existing != null) return existing;

        // Calls the private two-argument overload below, not itself.
        Item item = spawnEgg(spawnEggId(kind), ModEntities.type(kind));
        SPAWN_EGGS.put(kind, item);
        return item;
    }

    public static Identifier dragonEggId(DragonKind kind) {
        return Skywyrms.id(kind.id() + "_egg");
    }

    public static synchronized DragonEggItem dragonEgg(DragonKind kind) {
        DragonEggItem existing = DRAGON_EGGS.get(kind);
        if (existing != null) return existing;

        // Stack size 1 keeps each egg's genes, owner and progress on its own stack.
        DragonEggItem item = new DragonEggItem(kind, properties(dragonEggId(kind))
                .stacksTo(1)
                .fireResistant()
                .rarity(Rarity.RARE));
        DRAGON_EGGS.put(kind, item);
        return item;
    }

    /** An egg stack of the genes' body kind, carrying the genes, owner and
     * incubation progress. */
    public static ItemStack eggStack(DragonGenes genes, UUID owner, int progressTicks) {
        // The genes' body picks the item, so the stamped genes and the item's kind agree.
        ItemStack stack = new ItemStack(dragonEgg(genes.body()));
        DragonEggItem.write(stack, genes, owner, progressTicks);
        return stack;
    }

    /**
     * Every item is built with its ResourceKey already set, from the same id later handed to the
     * registrar.
     */
    public static Item.Properties properties(Identifier id) {
        return new Item.Properties()
                .setId(ResourceKey.create(Registries.ITEM, id));
    }

    private static Item spawnEgg(Identifier id, EntityType<? extends Mob> type) {
        return new SpawnEggItem(properties(id).spawnEgg(type));
    }

    /**
     * Null until the first mainTab call, then the one shared tab.
     */
    private static CreativeModeTab mainTab;

    /** Built once on first access from the platform's tab builder, returned thereafter. */
    public static CreativeModeTab mainTab() {
        // Platform.get throws IllegalStateException when no platform has been set yet.
        if (mainTab == null) {
            mainTab = Platform.get().creativeTabBuilder()
                    .title(Component.translatable(
                            "itemGroup.skywyrms.main"))
                    .icon(() -> new ItemStack(spawnEgg(DragonKind.EMBER)))
                    .displayItems((parameters, output) -> {
                        // Spawn eggs first, then dragon eggs.
                        for (DragonKind kind : DragonKind.values()) {
                            // The items come from the caches, so the tab shows the same instances
                            // that register hands out.
                            output.accept(spawnEgg(kind));
                        }
                        for (DragonKind kind : DragonKind.values()) {
                            output.accept(dragonEgg(kind));
                        }
                    })
                    .build();
        }
        return mainTab;
    }

    /** Every item in registration order — spawn eggs, then dragon eggs. */
    public static void register(BiConsumer<Identifier, Item> registrar) {
        // Spawn eggs for every kind first, then dragon eggs, each created on demand.
        for (DragonKind kind : DragonKind.values()) {
            registrar.accept(spawnEggId(kind), spawnEgg(kind));
        }
        for (DragonKind kind : DragonKind.values()) {
            registrar.accept(dragonEggId(kind), dragonEgg(kind));
        }
    }

    public static void registerTabs(BiConsumer<Identifier, CreativeModeTab> registrar) {
        // Builds the tab on first call if needed.
        registrar.accept(MAIN_TAB_ID, mainTab());
    }
}
