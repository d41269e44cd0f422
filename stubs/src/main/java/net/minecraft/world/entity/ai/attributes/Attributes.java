// Stand-in for Attributes (Minecraft): the vanilla attributes the mod and the stand-in use.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds only nine attributes, far fewer than Minecraft's.
 */
public final class Attributes {
    private static final ResourceKey<Registry<Attribute>> KEY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("attribute"));
    private static final Registry<Attribute> REGISTRY = new Registry<>(KEY);

    public static final Holder<Attribute> ARMOR = register("armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> CAMERA_DISTANCE = register("camera_distance", 4.0, 0.0, 32.0);
    public static final Holder<Attribute> FLYING_SPEED = register("flying_speed", 0.4, 0.0, 1024.0);
    public static final Holder<Attribute> FOLLOW_RANGE = register("follow_range", 32.0, 0.0, 2048.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("knockback_resistance", 0.0, 0.0, 1.0);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> STEP_HEIGHT = register("step_height", 0.6, 0.0, 10.0);

    private Attributes() {}

    private static Holder<Attribute> register(String name, double value, double min, double max) {
        Identifier id = Identifier.withDefaultNamespace(name);
        // Registers into a registry private to this class rather than Minecraft's built-in
        // attribute registry, and constructs Attribute itself where Minecraft uses
        // RangedAttribute.
        Registry.register(REGISTRY, id, new Attribute("attribute.name." + name, value, min, max));
        return REGISTRY.getOrThrow(ResourceKey.create(KEY, id));
    }
}
