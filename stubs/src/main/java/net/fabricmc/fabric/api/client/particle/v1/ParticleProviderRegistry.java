// Stand-in for ParticleProviderRegistry (Fabric API): sprite-based particle providers, handed to the particle engine.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public final class ParticleProviderRegistry {
    private static final ParticleProviderRegistry INSTANCE = new ParticleProviderRegistry();
    public final Map<ParticleType<?>, PendingParticleProvider<?>> providers = new LinkedHashMap<>();

    private ParticleProviderRegistry() {
    }

    public static ParticleProviderRegistry getInstance() { return INSTANCE; }

    public <T extends ParticleOptions> void register(ParticleType<T> type, PendingParticleProvider<T> provider) {
        providers.put(type, provider);
        // Builds the provider at once from sprites read now, unlike Fabric API, which holds it
        // until the particle sprites have loaded.
        Minecraft.getInstance().particleEngine.registerSpriteSet(type, provider::create);
    }

    /** Builds the provider once the type's sprites are known. */
    @FunctionalInterface
    public interface PendingParticleProvider<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
