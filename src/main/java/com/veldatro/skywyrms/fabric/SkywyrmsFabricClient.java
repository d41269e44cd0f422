/*
 * Sets up the client side on Fabric. It runs shared client init and replaces the common
 * entrypoint's throwing packet sender with Fabric's client send. It then registers renderers,
 * particle providers, model layers and key mappings through Fabric's client registries, and hooks
 * the end of each client tick.
 */
package com.veldatro.skywyrms.fabric;

import com.veldatro.skywyrms.client.ClientHooks;
import com.veldatro.skywyrms.client.ModKeys;
import com.veldatro.skywyrms.client.SkywyrmsClient;
import com.veldatro.skywyrms.client.particle.ClientParticles;
import com.veldatro.skywyrms.client.render.ModModelLayers;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;

// Client entrypoint: client-only registrations live here
public class SkywyrmsFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        SkywyrmsClient.init();

        // Ability payloads are sent through the client networking API
        SkywyrmsFabric.clientSender = ClientPlayNetworking::send;

        SkywyrmsClient.registerRenderers(EntityRendererRegistry::register);
        // The method references adapt the shared particle factories and layer definitions to the
        // callback types that Fabric's registries take.
        ClientParticles.register((type, factory) ->
                ParticleProviderRegistry.getInstance().register(type, factory::apply));
        ModModelLayers.register((location, definition) ->
                ModelLayerRegistry.registerModelLayer(location, definition::get));
        ModKeys.register(KeyMappingHelper::registerKeyMapping);

        // Client tick
        ClientTickEvents.END_CLIENT_TICK.register(ClientHooks::onClientTick);
    }
}
