// Stand-in for EntityDataAccessor (Minecraft): the id and value kind of one synced entity field.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
