/*
 * Starts the test game with the fabric loader and hands LoaderChecks the static collections
 * Fabric's API classes keep: payload receivers, entity renderers, model layers, particle providers
 * and key mappings, which the mod's entrypoints fill during start.
 */
package com.veldatro.skywyrms.loader;

import com.veldatro.skywyrms.TestGame;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import org.junit.jupiter.api.Test;

class FabricLoadTest {
    @Test
    void fabricEntrypointsRegisterEverything() {
        TestGame game = TestGame.start("fabric");
        LoaderChecks.assertStarted(game, ServerPlayNetworking.RECEIVERS.keySet(),
                EntityRendererRegistry.RENDERERS.keySet(),
                ModelLayerRegistry.LAYERS.keySet(), ParticleProviderRegistry.getInstance().providers.keySet(),
                KeyMappingHelper.KEYS);
    }
}
