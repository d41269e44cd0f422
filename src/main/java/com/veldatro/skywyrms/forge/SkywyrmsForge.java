/*
 * Forge entry point for the mod: the constructor installs a Forge-backed Platform, runs common
 * initialisation, subscribes listeners for registry entries, entity attributes and the server
 * tick, and builds a serverbound play channel for ability payloads. Ability packets arriving on
 * that channel are handed to ServerHooks on the server thread. ForgePlatform sends payloads
 * through the same static channel, so sending depends on the constructor having run first. On the
 * client dist the mod bus is also passed to the client setup.
 */
package com.veldatro.skywyrms.forge;

import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.net.AbilityPayload;
import com.veldatro.skywyrms.platform.Platform;
import com.veldatro.skywyrms.registry.ModEntities;
import com.veldatro.skywyrms.registry.ModItems;
import com.veldatro.skywyrms.registry.ModParticles;
import com.veldatro.skywyrms.registry.ModSounds;
import com.veldatro.skywyrms.server.ServerHooks;

import java.nio.file.Path;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.Channel;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegisterEvent;

@Mod("skywyrms")
public class SkywyrmsForge {

    /**
     * Assigned once in the constructor and read by ForgePlatform.sendToServer; it is null until
     * then.
     */
    private static Channel<CustomPacketPayload> channel;

    public SkywyrmsForge(FMLJavaModLoadingContext context) {
        BusGroup modBus = context.getModBusGroup();
        // Set before Skywyrms.init, so any platform lookup made during init already finds the
        // Forge implementation.
        Platform.set(new ForgePlatform());
        Skywyrms.init();

        // Registry entries.
        RegisterEvent.getBus(modBus).addListener(SkywyrmsForge::onRegister);

        // Attributes.
        EntityAttributeCreationEvent.BUS.addListener(event -> ModEntities.registerAttributes(event::put));

        // Ability ticking (server).
        TickEvent.ServerTickEvent.Post.BUS.addListener(event -> ServerHooks.onServerTick(event.server()));

        // Networking.
        channel = ChannelBuilder.named(Skywyrms.id("main"))
                .networkProtocolVersion(1)
                .payloadChannel()
                .play().serverbound()
                .addMain(AbilityPayload.TYPE, AbilityPayload.STREAM_CODEC, SkywyrmsForge::onAbility)
                .build();

        if (FMLEnvironment.dist == Dist.CLIENT) {
            SkywyrmsForgeClient.init(modBus);
        }
    }

    /**
     * Each registry gets its own callback, and the helper's register method is passed in, so the
     * common Mod* classes register entries without touching Forge types; ModItems feeds both the
     * item and the creative tab registries.
     */
    private static void onRegister(RegisterEvent event) {
        event.register(Registries.ENTITY_TYPE, helper -> ModEntities.register(helper::register));
        event.register(Registries.ITEM, helper -> ModItems.register(helper::register));
        event.register(Registries.PARTICLE_TYPE, helper -> ModParticles.register(helper::register));
        event.register(Registries.SOUND_EVENT, helper -> ModSounds.register(helper::register));
        event.register(Registries.CREATIVE_MODE_TAB, helper -> ModItems.registerTabs(helper::register));
    }

    /**
     * The sender is null when the context has no server player, and such packets are dropped but
     * still marked handled.
     */
    private static void onAbility(AbilityPayload payload, CustomPayloadEvent.Context context) {
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            // enqueueWork defers the hook to the main server thread rather than the network thread
            // that decoded the packet.
            context.enqueueWork(() -> ServerHooks.onAbility(sender, payload));
        }
        context.setPacketHandled(true);
    }

    private static final class ForgePlatform implements Platform {
        @Override
        public String loaderName() {
            return "forge";
        }

        @Override
        public void sendToServer(AbilityPayload payload) {
            channel.send(payload, PacketDistributor.SERVER.noArg());
        }

        @Override
        public Path configDir() {
            return FMLPaths.CONFIGDIR.get();
        }

        @Override
        public CreativeModeTab.Builder creativeTabBuilder() {
            // Starts the tab in the top row at column 0; callers finish the builder.
            return CreativeModeTab.builder(
                    CreativeModeTab.Row.TOP, 0);
        }
    }
}
