// Stand-in for ParticleEngine (Minecraft): particle providers by type, the live particles, and their ticking.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    /** The live particles. */
    public final List<Particle> particles = new ArrayList<>();

    /** Registers a provider built from the type's sprites, read from assets/<ns>/particles/<path>.json. */
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, Function<SpriteSet, ParticleProvider<T>> factory) {
        // Reads the sprites at once from the classpath, unlike Minecraft, which loads particle
        // descriptions from resource packs on each resource reload.
        providers.put(type, factory.apply(loadSprites(BuiltInRegistries.PARTICLE_TYPE.getKey(type))));
    }

    /** Makes and adds the particle for these options; null when its type has no provider. */
    @SuppressWarnings("unchecked")
    public Particle createParticle(ClientLevel level, ParticleOptions options, double x, double y, double z,
                                   double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        Particle particle = provider == null ? null : provider.createParticle(options, level, x, y, z, xd, yd, zd, random);
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) particle.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    private static SpriteSet loadSprites(Identifier id) {
        String path = "/assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = ParticleEngine.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing particle description " + path);
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures")) {
                sprites.add(new TextureAtlasSprite(Identifier.parse(e.getAsString())));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new SpriteSet() {
            @Override public TextureAtlasSprite get(int age, int lifetime) {
                // Caps the index at the last sprite and treats a lifetime of 0 as 1, unlike
                // Minecraft, which indexes age times (count minus one) over lifetime with no cap.
                return sprites.get(Math.min(sprites.size() - 1, age * (sprites.size() - 1) / Math.max(1, lifetime)));
            }
            @Override public TextureAtlasSprite first() { return sprites.get(0); }
        };
    }
}
