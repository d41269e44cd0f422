// Stand-in for DamageTypes (Minecraft): keys of the vanilla damage types; their values and tags are put in the built-in registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;

public final class DamageTypes {
    public static final ResourceKey<DamageType> DRAGON_BREATH = register("dragon_breath", "dragonBreath");
    public static final ResourceKey<DamageType> FALL = register("fall", "fall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> FIREBALL = register("fireball", "fireball");
    public static final ResourceKey<DamageType> FREEZE = register("freeze", "freeze");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", "indirectMagic");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt", "lightningBolt");
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire");

    static {
        Registry<DamageType> r = BuiltInRegistries.DAMAGE_TYPE;
        r.bindTag(DamageTypeTags.BYPASSES_INVULNERABILITY, r.getOrThrow(FELL_OUT_OF_WORLD).value());
        // This fire tag holds only on_fire and fireball, while Minecraft's also includes lava and
        // in_fire, among others.
        r.bindTag(DamageTypeTags.IS_FIRE, r.getOrThrow(ON_FIRE).value(), r.getOrThrow(FIREBALL).value());
    }

    private DamageTypes() {}

    private static ResourceKey<DamageType> register(String name, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
        // Every type gets exhaustion 0.1 here, while Minecraft sets it per type.
        Registry.register(BuiltInRegistries.DAMAGE_TYPE, key.identifier(), new DamageType(msgId, 0.1F));
        return key;
    }
}
