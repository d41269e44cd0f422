package com.veldatro.skywyrms.forge;

import com.veldatro.skywyrms.client.ClientHooks;
import com.veldatro.skywyrms.client.ModKeys;
import com.veldatro.skywyrms.client.SkywyrmsClient;
import com.veldatro.skywyrms.client.particle.ClientParticles;
import com.veldatro.skywyrms.client.render.ModModelLayers;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;

/**
 * The client half of the Forge entrypoint. Kept out of {@link SkywyrmsForge} so the dedicated server never
 * class-loads client-only types; it is only initialized on the client dist.
 */
public final class SkywyrmsForgeClient {

    /**
     * Static holder; never instantiated.
     */
    private SkywyrmsForgeClient() {
    }

    /**
     * Called only from SkywyrmsForge on the client dist, after the common init has run.
     */
    public static void init(BusGroup modBus) {
        // Shared client setup runs before any listener below can fire.
        SkywyrmsClient.init();

        // Renderers, model layers and keys.
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(
                event -> SkywyrmsClient.registerRenderers(event::registerEntityRenderer));
        // Layer definitions are registered separately from renderers because renderers bake their
        // models from these layers.
        EntityRenderersEvent.RegisterLayerDefinitions.BUS.addListener(
                event -> ModModelLayers.register(event::registerLayerDefinition));
        RegisterKeyMappingsEvent.BUS.addListener(event -> ModKeys.register(event::register));

        // Particles (sprite-set providers).
        RegisterParticleProvidersEvent.BUS.addListener(event -> ClientParticles.register(
                (type, factory) -> event.registerSpriteSet(type,
                        factory::apply)));

        // Client tick.
        TickEvent.ClientTickEvent.Post.BUS.addListener(
                tick -> ClientHooks.onClientTick(Minecraft.getInstance()));
    }
}
