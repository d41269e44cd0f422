/*
 * Creates and caches one EntityType per DragonKind plus one egg entity type, each built on first
 * request under the class lock. register and registerAttributes walk every kind in enum order and
 * then the egg, forcing creation and passing id and type, or type and attributes, to a
 * loader-supplied callback. kindOf searches only types already created, so it finds a kind only
 * after type(kind) or register has run.
 */
package com.veldatro.skywyrms.registry;

import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.entity.DragonEggEntity;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;
import com.veldatro.skywyrms.entity.GeoData;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.phys.Vec3;

/**
 * The entity type behind each dragon kind, plus the dragon egg entity type.
 * Types are created lazily on first lookup.
 */
public final class ModEntities {

    private ModEntities() {
    }

    /**
     * The same id is used for the ResourceKey given to the builder in type(kind).
     */
    public static Identifier id(DragonKind kind) {
        return Skywyrms.id(kind.id());
    }

    /**
     * Filled only by type(kind); kindOf reads it for the reverse lookup.
     */
    private static final Map<DragonKind, EntityType<DragonEntity>> TYPES =
            new EnumMap<>(DragonKind.class);

    public static final String EGG_ID = "dragon_egg";

    private static EntityType<DragonEggEntity> eggType;

    /**
     * Synchronized, so concurrent first calls still build a single egg type that every later call
     * returns.
     */
    public static synchronized EntityType<DragonEggEntity> egg() {
        if (eggType == null) {
            eggType = EntityType.Builder.<DragonEggEntity>of(DragonEggEntity::new, MobCategory.MISC)
                    .sized(0.62F, 0.90F)
                    .eyeHeight(0.60F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(
                            Registries.ENTITY_TYPE, Skywyrms.id(EGG_ID)));
        }
        return eggType;
    }

    public static synchronized EntityType<DragonEntity> type(DragonKind kind) {
        EntityType<DragonEntity> existing = TYPES.get(kind);
        if (existing != null) return existing;

        // Hitbox sizes come from the kind's geometry, and eye height sits at 85% of hitbox height,
        // e.g. height 2.0 gives 1.7.
        GeoData g = kind.geo();
        // For example seatZ 8 with scale 1.5 puts the seat z offset at -8 / 16 * 1.5 = -0.75.
        EntityType.Builder<DragonEntity> builder = EntityType.Builder
                .<DragonEntity>of(DragonEntity::new, MobCategory.CREATURE)
                .sized(g.hitboxWidth(), g.hitboxHeight())
                .eyeHeight(g.hitboxHeight() * 0.85F)
                // Rider seat from the model geometry (seatZ in model pixels, scaled).
                .passengerAttachments(new Vec3(0.0, g.seatHeight(), -g.seatZ / 16.0F * g.scale))
                .clientTrackingRange(12);
        // Fire immunity is added only for kinds that report it.
        if (kind.fireImmune()) builder.fireImmune();
        EntityType<DragonEntity> type = builder.build(
                ResourceKey.create(Registries.ENTITY_TYPE, id(kind)));
        TYPES.put(kind, type);
        return type;
    }

    /** Reverse lookup from an entity type to its dragon kind. */
    public static synchronized DragonKind kindOf(EntityType<?> candidate) {
        // Compares by identity over the cached types; a type not built here, or not yet created,
        // ends in the IllegalArgumentException below.
        for (var entry : TYPES.entrySet()) {
            if (entry.getValue() == candidate) return entry.getKey();
        }
        throw new IllegalArgumentException("not a Skywyrms dragon type: " + candidate);
    }

    /** All types, creation forced. Loader-neutral registration hangs off this
     * and {@link #registerAttributes}. */
    public static void register(BiConsumer<Identifier, EntityType<?>> registrar) {
        // Kinds go first, then the egg, each created on demand if not cached.
        for (DragonKind kind : DragonKind.values()) {
            registrar.accept(id(kind), type(kind));
        }
        registrar.accept(Skywyrms.id(EGG_ID), egg());
    }

    /**
     * Same order as register; each kind's attributes are built per call from
     * createAttributes(kind).
     */
    public static void registerAttributes(BiConsumer<EntityType<? extends LivingEntity>, AttributeSupplier> registrar) {
        for (DragonKind kind : DragonKind.values()) {
            registrar.accept(type(kind), DragonEntity.createAttributes(kind).build());
        }
        registrar.accept(egg(), DragonEggEntity.createAttributes().build());
    }
}
