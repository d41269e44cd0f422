// Stand-in for EntityReference (Minecraft): a UUID that resolves to a live entity in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;
    private T entity;

    private EntityReference(UUID uuid, T entity) {
        this.uuid = uuid;
        this.entity = entity;
    }

    public static <T extends Entity> EntityReference<T> of(T entity) { return new EntityReference<>(entity.getUUID(), entity); }
    public static <T extends Entity> EntityReference<T> of(UUID uuid) { return new EntityReference<>(uuid, null); }

    public UUID getUUID() { return uuid; }
    public boolean matches(Entity e) { return uuid.equals(e.getUUID()); }

    /** The entity with this UUID in the level, when it is there and of the class. */
    public T getEntity(Level level, Class<? extends T> type) {
        if (entity != null && !entity.isRemoved() && entity.level() == level) return entity;
        Entity found = level.getEntity(uuid);
        if (!type.isInstance(found)) return null;
        entity = type.cast(found);
        return entity;
    }

    @Override
    public boolean equals(Object o) { return o instanceof EntityReference<?> r && r.uuid.equals(uuid); }
    @Override
    public int hashCode() { return uuid.hashCode(); }
}
