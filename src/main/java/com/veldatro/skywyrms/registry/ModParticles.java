/*
 * Supplies one SimpleParticleType per Style, built on first request and cached in an EnumMap, and
 * pairs each style's id with its type for a registration callback. Style carries the per-style
 * settings as public fields; this class itself reads only the id. The shorthand accessors each map
 * to one style through type(style).
 */
package com.veldatro.skywyrms.registry;

import com.veldatro.skywyrms.Skywyrms;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.Identifier;

/**
 * Every Skywyrms particle type, one per {@link Style}, created lazily on
 * first lookup.
 */
public final class ModParticles {

    /** Subclass so the particle type constructor is reachable. */
    private static final class Type extends SimpleParticleType {
        Type() {
            super(true);
        }
    }

    /** Per-style particle settings: lifetime, size, friction, gravity, glow
     * and whether physics applies. */
    public enum Style {
        /**
         * Columns follow the constructor: id "ember", life 13, lifeVariation 8, startSize 0.32,
         * endSize 1.2, friction 0.92, gravity -0.035, glow true, physics true.
         */
        EMBER("ember", 13, 8, 0.32F, 1.2F, 0.92F, -0.035F, true, true),
        FROST("frost", 16, 9, 0.34F, 1.25F, 0.92F, 0.01F, true, true),
        TIDE("tide", 13, 6, 0.36F, 0.92F, 0.95F, 0.3F, false, true),
        VENOM("venom", 14, 8, 0.30F, 0.65F, 0.93F, 0.25F, false, true),
        /**
         * The id "void_wisp" differs from the constant name, and this is the name registered; the
         * accessor is voidWisp.
         */
        VOID("void_wisp", 16, 10, 0.32F, 0.85F, 0.9F, -0.01F, true, false),
        SPARK("spark", 3, 3, 0.45F, 0.6F, 0.8F, 0.0F, true, false),
        DUST("dust", 22, 14, 0.42F, 1.45F, 0.9F, -0.004F, false, true);

        public final String id;
        public final int life;
        public final int lifeVariation;
        public final float startSize;
        public final float endSize;
        public final float friction;
        public final float gravity;
        public final boolean glow;
        public final boolean physics;

        Style(String id, int life, int lifeVariation, float startSize, float endSize,
              float friction, float gravity, boolean glow, boolean physics) {
            this.id = id;
            this.life = life;
            this.lifeVariation = lifeVariation;
            this.startSize = startSize;
            this.endSize = endSize;
            this.friction = friction;
            this.gravity = gravity;
            this.glow = glow;
            this.physics = physics;
        }
    }

    /**
     * Filled only by type(style); each style maps to its own instance.
     */
    private static final Map<Style, SimpleParticleType> TYPES = new EnumMap<>(Style.class);

    private ModParticles() {
    }

    /**
     * Synchronized, so a style's first concurrent lookups still yield one instance, later returned
     * from the map.
     */
    public static synchronized SimpleParticleType type(Style style) {
        SimpleParticleType existing = TYPES.get(style);
        if (existing != null) return existing;
        Type type = new Type();
        TYPES.put(style, type);
        return type;
    }

    public static SimpleParticleType ember() { return type(Style.EMBER); }
    public static SimpleParticleType frost() { return type(Style.FROST); }
    public static SimpleParticleType tide() { return type(Style.TIDE); }
    public static SimpleParticleType venom() { return type(Style.VENOM); }
    public static SimpleParticleType voidWisp() { return type(Style.VOID); }
    public static SimpleParticleType spark() { return type(Style.SPARK); }
    public static SimpleParticleType dust() { return type(Style.DUST); }

    public static void register(BiConsumer<Identifier, ParticleType<?>> registrar) {
        // Registers in enum order under the mod namespace, creating any type not yet built.
        for (Style style : Style.values()) {
            registrar.accept(Skywyrms.id(style.id), type(style));
        }
    }
}
