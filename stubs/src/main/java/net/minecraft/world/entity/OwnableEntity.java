// Stand-in for OwnableEntity (Minecraft): an entity that may have an owner.
package net.minecraft.world.entity;

public interface OwnableEntity {
    LivingEntity getOwner();
}
