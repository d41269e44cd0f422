/*
 * Starts the test game with the forge loader and passes LoaderChecks what Forge's event classes
 * collected. Payload types from the mains of every Channel are flattened into one list, so the
 * shared check sees a single collection, as with the other loaders.
 */
package com.veldatro.skywyrms.loader;

import com.veldatro.skywyrms.TestGame;

import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.network.Channel;
import org.junit.jupiter.api.Test;

class ForgeLoadTest {
    @Test
    void forgeModRegistersEverything() {
        TestGame game = TestGame.start("forge");
        LoaderChecks.assertStarted(game, Channel.CHANNELS.stream().flatMap(ch -> ch.mains.keySet().stream()).toList(),
                EntityRenderersEvent.RegisterRenderers.RENDERERS.keySet(),
                EntityRenderersEvent.RegisterLayerDefinitions.LAYERS.keySet(),
                RegisterParticleProvidersEvent.PROVIDERS.keySet(), RegisterKeyMappingsEvent.KEYS);
    }
}
