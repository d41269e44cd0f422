// Stand-in for RegisterParticleProvidersEvent (NeoForge): mod-bus event; particle providers, handed to the particle engine.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
    /**
     * Unlike the NeoForge event, this stub also keeps every registration in this static map, keyed
     * by particle type.
     */
    public static final Map<ParticleType<?>, SpriteParticleRegistration<?>> PROVIDERS = new LinkedHashMap<>();

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
                                                              SpriteParticleRegistration<T> registration) {
        PROVIDERS.put(type, registration);
        Minecraft.getInstance().particleEngine.registerSpriteSet(type, registration::create);
    }

    /** Builds the provider once the type's sprites are known. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
