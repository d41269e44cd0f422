package com.veldatro.skywyrms.loader;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;
import com.veldatro.skywyrms.net.AbilityPayload;
import com.veldatro.skywyrms.platform.Platform;
import com.veldatro.skywyrms.registry.ModItems;

import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/** What every loader's start must leave behind (J1-J3); each loader's test passes where that loader keeps it. */
final class LoaderChecks {
    private LoaderChecks() {
    }

    @SuppressWarnings("unchecked")
    static void assertStarted(TestGame game, Collection<?> payloads, Collection<?> renderers, Collection<?> layers,
                              Collection<?> providers, Collection<?> keys) {
        List<EntityType<?>> types = own(BuiltInRegistries.ENTITY_TYPE);
        List<?> items = own(BuiltInRegistries.ITEM);
        List<?> particles = own(BuiltInRegistries.PARTICLE_TYPE);
        assertEquals(List.of(7, 12, 7, 42, 1), Stream.of(types, items, particles, own(BuiltInRegistries.SOUND_EVENT),
                own(BuiltInRegistries.CREATIVE_MODE_TAB)).map(List::size).toList());
        // Attributes end, on every loader, where entity creation reads them.
        types.forEach(t -> assertNotNull(DefaultAttributes.getSupplier((EntityType<? extends LivingEntity>) t)));
        assertEquals(Set.copyOf(types), Set.copyOf(renderers));
        assertEquals(Set.copyOf(particles), Set.copyOf(providers));
        assertEquals(7, layers.size());
        // J27: the ability key on R and descend on X, in the mod's category.
        assertEquals(List.of("key.skywyrms.ability:key.keyboard.r", "key.skywyrms.descend:key.keyboard.x"),
                keys.stream().map(k -> ((KeyMapping) k).getName() + ":" + ((KeyMapping) k).getDefaultKey().getName()).toList());
        keys.forEach(k -> assertEquals(Skywyrms.id("main"), ((KeyMapping) k).getCategory().id()));
        assertEquals(List.of(AbilityPayload.TYPE), List.copyOf(payloads));

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(ModItems.MAIN_TAB_ID);
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        assertEquals(items, tab.getDisplayItems().stream().map(ItemStack::getItem).toList());

        // The config was loaded through this loader's config dir.
        ModConfig cfg = ModConfig.get();
        assertTrue(Files.isRegularFile(TestGame.gameDir.resolve("config/skywyrms.json")));

        // Server tick hook: with every tick a sure roll, one wild dragon spawns.
        cfg.spawnIntervalTicks = 1;
        cfg.spawnChance = 1f;
        DragonEntity.ascendKeyDown = true;
        game.tick(1);
        cfg.naturalSpawning = false;
        assertEquals(1, game.level.getEntities().stream().filter(DragonEntity.class::isInstance).count());
        // Client tick hook: with the player on foot it lets go of the rider keys.
        assertFalse(DragonEntity.ascendKeyDown);

        // The ability payload goes through the loader's send to the receiver: the ridden dragon breathes.
        DragonEntity dragon = game.dragon(DragonKind.EMBER, 3.5, 64, 0.5);
        dragon.setSaddled(true);
        assertTrue(game.player.startRiding(dragon));
        Platform.get().sendToServer(new AbilityPayload((byte) 1));
        assertTrue(dragon.isBreathing());
    }

    private static <T> List<T> own(Registry<T> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("skywyrms")).map(registry::getValue).toList();
    }
}
