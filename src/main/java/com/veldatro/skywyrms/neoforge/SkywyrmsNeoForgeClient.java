/*
 * Wires the client side of the mod into NeoForge. It runs the shared client init, then points the
 * server's clientSender at NeoForge's client packet distributor. It also registers listeners for
 * entity renderers, model layers, particle providers and key mappings on the mod bus, plus a
 * client tick hook on the game bus.
 */
package com.veldatro.skywyrms.neoforge;

import com.veldatro.skywyrms.client.ClientHooks;
import com.veldatro.skywyrms.client.ModKeys;
import com.veldatro.skywyrms.client.SkywyrmsClient;
import com.veldatro.skywyrms.client.particle.ClientParticles;
import com.veldatro.skywyrms.client.render.ModModelLayers;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;

/** NeoForge client entrypoint: renderers, layers, particles, key mappings, tick, networking. */
@Mod(value = "skywyrms", dist = Dist.CLIENT)
public class SkywyrmsNeoForgeClient {

    public SkywyrmsNeoForgeClient(IEventBus modBus) {
        init(modBus);
    }

    static void init(IEventBus modBus) {
        SkywyrmsClient.init();
        // This replaces the throwing default, so Platform.sendToServer works only after this line.
        SkywyrmsNeoForge.clientSender = packet ->
                ClientPacketDistributor.sendToServer(packet);

        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class, event ->
                SkywyrmsClient.registerRenderers(event::registerEntityRenderer));
        modBus.addListener(EntityRenderersEvent.RegisterLayerDefinitions.class, event ->
                ModModelLayers.register(event::registerLayerDefinition));
        modBus.addListener(RegisterParticleProvidersEvent.class, event ->
                ClientParticles.register((type, factory) -> event.registerSpriteSet(type, factory::apply)));
        modBus.addListener(RegisterKeyMappingsEvent.class, event -> {
            // The category is registered before the mappings that use it.
            event.registerCategory(ModKeys.CATEGORY);
            ModKeys.register(event::register);
        });
        // This fires after each client tick on the game bus, using the singleton Minecraft
        // instance.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event ->
                ClientHooks.onClientTick(Minecraft.getInstance()));
    }
}
