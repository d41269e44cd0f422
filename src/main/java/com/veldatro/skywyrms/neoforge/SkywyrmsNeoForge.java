/*
 * Connects the shared mod to NeoForge. The constructor installs a Platform implementation and runs
 * the common init, then attaches listeners: registry, attribute and payload listeners go on the
 * mod bus, and a server tick listener goes on the game bus. Sends from the client go through the
 * static clientSender field. That field throws until the client entrypoint replaces it, so on a
 * dedicated server the send path stays disabled.
 */
package com.veldatro.skywyrms.neoforge;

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

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** NeoForge entrypoint: registry events, attributes, payload registration, and the server tick. */
@Mod("skywyrms")
public class SkywyrmsNeoForge {

    /** Set by the client entrypoint; unused on a dedicated server. */
    static Consumer<AbilityPayload> clientSender = payload -> {
        // A send made before the client entrypoint replaces this sender fails with an exception
        // instead of being dropped.
        throw new IllegalStateException("sendToServer called without a client");
    };

    public SkywyrmsNeoForge(IEventBus modBus) {
        // This runs before Skywyrms.init() so that any Platform call made during common init
        // already has an implementation.
        Platform.set(new NeoForgePlatform());

        Skywyrms.init();

        modBus.addListener(RegisterEvent.class, SkywyrmsNeoForge::onRegister);
        // event::put is passed as the callback, so ModEntities supplies each entity-type and
        // attribute pair.
        modBus.addListener(EntityAttributeCreationEvent.class, event ->
                ModEntities.registerAttributes(event::put));
        modBus.addListener(RegisterPayloadHandlersEvent.class, SkywyrmsNeoForge::onRegisterPayloads);
        // This uses the game event bus, not the mod bus. Post fires after each server tick has
        // finished.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event ->
                ServerHooks.onServerTick(event.getServer()));
    }

    private static void onRegister(RegisterEvent event) {
        // RegisterEvent fires once per registry, and each register call runs its lambda only when
        // the key matches that registry. That lets all five registries share one handler.
        event.register(Registries.ENTITY_TYPE, helper -> ModEntities.register(helper::register));
        event.register(Registries.ITEM, helper -> ModItems.register(helper::register));
        event.register(Registries.PARTICLE_TYPE, helper -> ModParticles.register(helper::register));
        event.register(Registries.SOUND_EVENT, helper -> ModSounds.register(helper::register));
        event.register(Registries.CREATIVE_MODE_TAB, helper ->
                ModItems.registerTabs(helper::register));
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // The cast holds because playToServer payloads arrive from a connected client, whose
        // server-side player is a ServerPlayer.
        event.registrar("1").playToServer(AbilityPayload.TYPE, AbilityPayload.STREAM_CODEC,
                (payload, context) -> ServerHooks.onAbility((ServerPlayer) context.player(), payload));
    }

    private static final class NeoForgePlatform implements Platform {
        @Override public String loaderName() {
            return "neoforge";
        }

        @Override public void sendToServer(AbilityPayload payload) {
            // Reading the static field at call time picks up the sender the client entrypoint
            // installs later.
            clientSender.accept(payload);
        }

        @Override public Path configDir() {
            return FMLPaths.CONFIGDIR.get();
        }

        @Override public CreativeModeTab.Builder creativeTabBuilder() {
            // This places the tab in the top row at column 0.
            return CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0);
        }
    }
}
