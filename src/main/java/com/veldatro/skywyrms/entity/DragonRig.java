/*
 * Works out where a dragon's mouth is in the world for the current frame. It keeps its own
 * skeleton, built from the kind's parsed build data, and poses it with the dragon's current
 * animation state. It then multiplies the local transforms along the bone chain from the root down
 * to the mouth bone. The resulting point is scaled and turned by the body yaw into world space.
 */
package com.veldatro.skywyrms.entity;

import com.veldatro.skywyrms.anim.AnimState;
import com.veldatro.skywyrms.anim.Bone;
import com.veldatro.skywyrms.anim.DragonAnimator;
import com.veldatro.skywyrms.anim.Skeleton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Runs the dragon's animation state on a private skeleton rebuilt from the parsed geometry, purely to read
 * where the mouth sits this frame.
 */
public final class DragonRig {
    private final GeoData geo;
    /**
     * Each of these objects is reused on every call to mouth, so no allocation happens per frame.
     * Only the returned Vec3 is new.
     */
    private final Skeleton skeleton = new Skeleton();
    private final List<Bone> mouthChain = new ArrayList<>();
    private final AnimState state = new AnimState();
    private final Matrix4f matrix = new Matrix4f();
    private final Vector3f point = new Vector3f();

    public DragonRig(GeoData geo) {
        this.geo = geo;
        for (GeoData.Part part : geo.parts) {
            this.skeleton.add(new Bone(part.name, part.px, part.py, part.pz, part.rx, part.ry, part.rz));
        }
        // Follows parent links from the mouth bone up to a root, then reverses the list so the
        // chain runs root first. If the mouth bone name is not in byName, the chain stays empty
        // and the mouth point is placed relative to the model origin.
        List<Bone> reversed = new ArrayList<>();
        for (GeoData.Part part = geo.byName.get(geo.mouthBone); part != null;
             part = part.parent == null ? null : geo.byName.get(part.parent)) {
            reversed.add(this.skeleton.get(part.name));
        }
        for (int i = reversed.size() - 1; i >= 0; i--) {
            this.mouthChain.add(reversed.get(i));
        }
    }

    /** The mouth's world position this frame. */
    public Vec3 mouth(DragonEntity dragon) {
        dragon.anim.fill(this.state, dragon, 1.0F);
        DragonAnimator.animate(this.skeleton, this.state);

        Matrix4f m = this.matrix.identity();
        for (Bone bone : this.mouthChain) {
            // Bone values are in model units, one sixteenth of a block, so they are divided by 16.
            // The rotation and scale steps are skipped when they would leave the matrix unchanged.
            m.translate(bone.x / 16.0F, bone.y / 16.0F, bone.z / 16.0F);
            if (bone.rx != 0.0F || bone.ry != 0.0F || bone.rz != 0.0F) {
                m.rotateZYX(bone.rz, bone.ry, bone.rx);
            }
            if (bone.sx != 1.0F || bone.sy != 1.0F || bone.sz != 1.0F) {
                m.scale(bone.sx, bone.sy, bone.sz);
            }
        }
        Vector3f p = m.transformPosition(this.point.set(
                this.geo.mouthX / 16.0F, this.geo.mouthY / 16.0F, this.geo.mouthZ / 16.0F));

        // The model's x and y are mirrored before scaling; y is first shifted by a fixed constant.
        float s = this.geo.scale;
        double x = -p.x * s;
        double y = -(p.y - 1.501F) * s;
        double z = p.z * s;
        // The angle turns the model offset to the body's facing. At yBodyRot 180 the angle is 0,
        // so the offset is used as is. At yBodyRot 90, cos is 0 and sin is 1, so world X gains z
        // and world Z loses x.
        double angle =
                Math.toRadians(180.0F - dragon.yBodyRot);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3(dragon.getX() + x * cos + z * sin, dragon.getY() + y, dragon.getZ() - x * sin + z * cos);
    }
}
