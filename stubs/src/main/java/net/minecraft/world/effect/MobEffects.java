// Stand-in for MobEffects (Minecraft): the vanilla effects the mod uses.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffects {
    private static final ResourceKey<Registry<MobEffect>> KEY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("mob_effect"));
    /**
     * Effects go into a registry private to this class, unlike Minecraft, which puts them in the
     * built-in mob effect registry.
     */
    private static final Registry<MobEffect> REGISTRY = new Registry<>(KEY);

    public static final Holder<MobEffect> SLOWNESS = register("slowness", new MobEffect().addAttributeModifier(
            Attributes.MOVEMENT_SPEED, Identifier.withDefaultNamespace("effect.slowness"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect().addAttributeModifier(
            Attributes.ATTACK_DAMAGE, Identifier.withDefaultNamespace("effect.weakness"), -4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect());
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", new MobEffect());
    public static final Holder<MobEffect> POISON = register("poison", new MobEffect() {
        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int interval = 25 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            if (entity.getHealth() > 1.0F) entity.hurtServer(level, entity.damageSources().magic(), 1.0F);
            return true;
        }
    });
    public static final Holder<MobEffect> LEVITATION = register("levitation", new MobEffect());

    private MobEffects() {}

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(REGISTRY, id, effect);
        return REGISTRY.getOrThrow(ResourceKey.create(KEY, id));
    }
}
