package com.veldatro.skywyrms.loader;

import com.veldatro.skywyrms.TestGame;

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
        assertEquals(1, RegisterKeyMappingsEvent.CATEGORIES.size());
        LoaderChecks.assertStarted(game, PayloadRegistrar.TO_SERVER.keySet(),
                EntityRenderersEvent.RegisterRenderers.RENDERERS.keySet(),
                EntityRenderersEvent.RegisterLayerDefinitions.LAYERS.keySet(),
                RegisterParticleProvidersEvent.PROVIDERS.keySet(), RegisterKeyMappingsEvent.KEYS);
    }
}
