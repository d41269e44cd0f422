package com.veldatro.skywyrms.client.particle;

import com.veldatro.skywyrms.registry.ModParticles;

import java.util.function.Function;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Particle provider wiring: one provider per breath style; the style rides in
 * the factory, not the particle.
 */
public final class ClientParticles {

    private ClientParticles() {
    }

    /** Registers a sprite-based provider factory for a particle type. */
    @FunctionalInterface
    public interface Registrar {
        void register(SimpleParticleType type,
                      Function<SpriteSet, ParticleProvider<SimpleParticleType>> factory);
    }

    public static void register(Registrar registrar) {
        for (ModParticles.Style style : ModParticles.Style.values()) {
            // Each style gets its own type, and its provider captures the style so particles need
            // no lookup.
            registrar.register(ModParticles.type(style), sprites -> new BreathParticle.Provider(style, sprites));
        }
    }
}
