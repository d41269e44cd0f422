// Stand-in for EntityDimensions (Minecraft): an entity's width, height, eye height and rider seat.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight, Vec3 passengerAttachment, boolean fixed) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, new Vec3(0.0, height, 0.0), false);
    }

    public EntityDimensions withEyeHeight(float eyeHeight) {
        return new EntityDimensions(width, height, eyeHeight, passengerAttachment, fixed);
    }

    public EntityDimensions withPassengerAttachment(Vec3 seat) {
        return new EntityDimensions(width, height, eyeHeight, seat, fixed);
    }

    public EntityDimensions scale(float factor) {
        if (fixed || factor == 1.0F) return this;
        return new EntityDimensions(width * factor, height * factor, eyeHeight * factor, passengerAttachment.scale(factor), false);
    }

    /** The box of this size standing with its bottom centre at the point. */
    public AABB makeBoundingBox(double x, double y, double z) {
        double r = width / 2.0;
        return new AABB(x - r, y, z - r, x + r, y + height, z + r);
    }

    public AABB makeBoundingBox(Vec3 pos) { return makeBoundingBox(pos.x, pos.y, pos.z); }
}
