/*
 * Starts the test game with the neoforge loader. It first checks the registered key categories,
 * which are kept apart from the key mappings here. It then passes the shared checks the to-server
 * payload handlers, renderers, layer definitions, particle providers and key mappings.
 */
package com.veldatro.skywyrms.loader;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.client.ModKeys;

import java.util.List;

import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NeoForgeLoadTest {
    @Test
    void neoForgeModsRegisterEverything() {
        TestGame game = TestGame.start("neoforge");
        // List equality also pins the count: ModKeys.CATEGORY must be the one and only category
        // registered.
        assertEquals(List.of(ModKeys.CATEGORY), RegisterKeyMappingsEvent.CATEGORIES);
        LoaderChecks.assertStarted(game, PayloadRegistrar.TO_SERVER.keySet(),
                EntityRenderersEvent.RegisterRenderers.RENDERERS.keySet(),
                EntityRenderersEvent.RegisterLayerDefinitions.LAYERS.keySet(),
                RegisterParticleProvidersEvent.PROVIDERS.keySet(), RegisterKeyMappingsEvent.KEYS);
    }
}
