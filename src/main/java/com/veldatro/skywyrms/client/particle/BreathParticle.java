/*
 * Client-side breath and dust particle. The constructor copies motion, friction, gravity and
 * collision from a ModParticles.Style and rolls a lifetime, a size jitter and a starting spin; for
 * the DUST style it also takes its color from the block underneath. Each tick, after the base
 * update, re-picks the sprite by age and recomputes alpha. getQuadSize derives the size between
 * ticks from that same age. The nested Provider builds each particle with the style and sprite set
 * it was created with.
 */
package com.veldatro.skywyrms.client.particle;

import com.veldatro.skywyrms.registry.ModParticles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * Dragon breath as a single quad that grows from its start size to its end
 * size over its life, animating its sprite by age and fading out near the end.
 * Motion, friction, gravity and collision come from its {@link ModParticles.Style}.
 */
public class BreathParticle extends SingleQuadParticle {

    private final ModParticles.Style style;
    private final SpriteSet sprites;
    private final float startSize;
    private final float endSize;

    protected BreathParticle(ClientLevel level, double x, double y, double z,
                             double xd, double yd, double zd, ModParticles.Style style, SpriteSet sprites) {
        // The first sprite is only a placeholder; setSpriteFromAge below replaces it once the
        // lifetime is known.
        super(level, x, y, z, sprites.first());
        this.style = style;
        this.sprites = sprites;

        this.xd = xd;
        this.yd = yd;
        this.zd = zd;

        this.friction = style.friction;
        this.gravity = style.gravity;
        this.hasPhysics = style.physics;

        // nextInt's bound is exclusive, so the +1 makes the lifetime run from life to life +
        // lifeVariation inclusive (life 20, variation 10 gives 20..30); a variation of 0 gives
        // exactly life.
        this.lifetime = style.life + random.nextInt(style.lifeVariation + 1);
        // A single jitter in [0.75, 1.25) scales both sizes, which keeps their ratio; with
        // startSize 0.2, endSize 0.6 and jitter 1.1, the particle grows from 0.22 to 0.66.
        float jitter = 0.75f + random.nextFloat() * 0.5f;
        this.startSize = style.startSize * jitter;
        this.endSize = style.endSize * jitter;
        this.quadSize = startSize;
        this.roll = random.nextFloat() * Mth.TWO_PI;
        this.oRoll = roll;
        // This must come after lifetime is set, because the frame is picked from age relative to
        // lifetime.
        setSpriteFromAge(sprites);
        if (style == ModParticles.Style.DUST) {
            tintFromGround(level, x, y, z);
        }
    }

    /**
     * Tints the particle from the map color of the block just below it, with a
     * little random shading. Air falls back to a neutral dust color, and grass
     * and plants use a brownish soil color instead of green.
     */
    private void tintFromGround(ClientLevel level, double x, double y, double z) {
        BlockPos below = BlockPos.containing(x, y - 0.6D, z);
        BlockState ground = level.getBlockState(below);
        MapColor map = ground.isAir() ? null : ground.getMapColor(level, below);
        int rgb = map == null ? 0xB8A88A
                : (map == MapColor.GRASS || map == MapColor.PLANT) ? 0x8A6A4C : map.col;
        float varied = 0.92F + random.nextFloat() * 0.12F;
        // Each channel maps 0..255 onto a 0..0.45 range above its base, is shaded by a factor in
        // [0.92, 1.04), and is capped at 1 by the min calls below.
        float r = (0.39600003F + ((rgb >> 16 & 255) / 255.0F) * 0.45F) * varied;
        float g = (0.36300004F + ((rgb >> 8 & 255) / 255.0F) * 0.45F) * varied;
        float b = (0.29700002F + ((rgb & 255) / 255.0F) * 0.45F) * varied;
        setColor(Math.min(1.0F, r), Math.min(1.0F, g), Math.min(1.0F, b));
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick() removes the particle once its age reaches its lifetime; returning here
        // skips the sprite and alpha updates for a dead particle.
        if (removed) {
            return;
        }
        setSpriteFromAge(sprites);

        float t = age / (float) lifetime;
        // Alpha stays full for the first 70% of life, then falls linearly to 0 over the last 30%;
        // at t = 0.85 it is 1 - 0.15 / 0.3 = 0.5, and dust then gets 0.375.
        alpha = t < 0.7f ? 1.0f : Mth.clamp(1.0f - (t - 0.7f) / 0.3f, 0.0f, 1.0f);
        if (style == ModParticles.Style.DUST) {
            alpha *= 0.75f;
        }
    }

    @Override
    public float getQuadSize(float partialTick) {
        // The ease-out curve 1 - (1 - t)² makes most of the growth happen early; halfway through
        // life, t becomes 0.75, so the size is three quarters of the way from start to end.
        float t = Mth.clamp((age + partialTick) / lifetime, 0.0f, 1.0f);
        t = 1.0f - (1.0f - t) * (1.0f - t);
        return Mth.lerp(t, startSize, endSize);
    }

    @Override
    protected int getLightCoords(float partialTick) {
        // full brightness for glowing styles
        return style.glow ? 15728880 : super.getLightCoords(partialTick);
    }

    @Override
    protected Layer getLayer() {
        // The translucent layer lets the fading alpha blend with what is behind.
        return Layer.TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {

        private final ModParticles.Style style;
        private final SpriteSet sprites;

        public Provider(ModParticles.Style style, SpriteSet sprites) {
            this.style = style;
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double xd, double yd, double zd, RandomSource random) {
            return new BreathParticle(level, x, y, z, xd, yd, zd, style, sprites);
        }
    }
}
