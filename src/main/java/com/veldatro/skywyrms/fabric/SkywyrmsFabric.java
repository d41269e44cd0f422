/*
 * Sets up the shared mod on Fabric. It first installs the Fabric Platform implementation and runs
 * shared init, then gives each registry helper a callback into the matching built-in registry. It
 * also registers the serverbound ability payload and its handler, and hooks the end of each server
 * tick. Ability packets sent from the client go through the replaceable static clientSender field,
 * which the client entrypoint fills in.
 */
package com.veldatro.skywyrms.fabric;

import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.net.AbilityPayload;
import com.veldatro.skywyrms.platform.Platform;
import com.veldatro.skywyrms.registry.ModEntities;
import com.veldatro.skywyrms.registry.ModItems;
import com.veldatro.skywyrms.registry.ModParticles;
import com.veldatro.skywyrms.registry.ModSounds;
import com.veldatro.skywyrms.server.ServerHooks;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;

public class SkywyrmsFabric implements ModInitializer {

    // Replaced by the client entrypoint; throws when no client is present.
    static Consumer<AbilityPayload> clientSender = payload -> {
        throw new IllegalStateException("sendToServer called without a client");
    };

    @Override
    public void onInitialize() {
        // The platform is installed first, so it is already in place for Skywyrms.init and every
        // registration after it.
        Platform.set(new FabricPlatform());
        Skywyrms.init();

        // Registries
        ModEntities.register((id, type) -> Registry.register(BuiltInRegistries.ENTITY_TYPE, id, type));
        ModEntities.registerAttributes(FabricDefaultAttributeRegistry::register);
        ModItems.register((id, item) -> Registry.register(BuiltInRegistries.ITEM, id, item));
        ModParticles.register((id, type) -> Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, type));
        ModSounds.register((id, sound) -> Registry.register(BuiltInRegistries.SOUND_EVENT, id, sound));
        ModItems.registerTabs((id, tab) -> Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id, tab));

        // Net
        PayloadTypeRegistry.serverboundPlay().register(AbilityPayload.TYPE, AbilityPayload.STREAM_CODEC);
        // The payload type is registered with its codec first, and each decoded ability packet is
        // then passed to the server hooks together with the player who sent it.
        ServerPlayNetworking.registerGlobalReceiver(AbilityPayload.TYPE,
                (payload, ctx) -> ServerHooks.onAbility(ctx.player(), payload));

        // Server tick
        ServerTickEvents.END_SERVER_TICK.register(ServerHooks::onServerTick);
    }

    /**
     * Supplies the Fabric versions of the loader name, the config directory, the creative tab
     * builder and the network send.
     */
    private static final class FabricPlatform implements Platform {
        @Override
        public String loaderName() {
            return "fabric";
        }

        @Override
        public void sendToServer(AbilityPayload payload) {
            // The static field is read on every call, so sends use whichever sender the client
            // entrypoint has put in place.
            clientSender.accept(payload);
        }

        @Override
        public Path configDir() {
            return FabricLoader.getInstance().getConfigDir();
        }

        @Override
        public CreativeModeTab.Builder creativeTabBuilder() {
            return FabricCreativeModeTab.builder();
        }
    }
}
