package com.veldatro.skywyrms.client.render;

import com.veldatro.skywyrms.anim.Bone;
import com.veldatro.skywyrms.anim.DragonAnimator;
import com.veldatro.skywyrms.anim.Skeleton;
import com.veldatro.skywyrms.entity.DragonKind;
import com.veldatro.skywyrms.entity.GeoData;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.core.Direction;

/**
 * Geometry data as a vanilla model. Each part gets a matching {@link Bone} in
 * a {@link Skeleton}; the animator poses the skeleton and the bone transforms
 * are copied onto the model parts every frame.
 */
public class DragonModel extends EntityModel<DragonRenderState> {

    /** The distance between the two faces of a sheet, so they do not z-fight. */
    private static final float SHEET_GAP = 0.1F;

    private final Skeleton skeleton = new Skeleton();
    private final ModelPart[] parts;
    private final Bone[] bones;

    public DragonModel(ModelPart root, GeoData geo) {
        super(root);
        int n = geo.parts.size();
        this.parts = new ModelPart[n];
        this.bones = new Bone[n];

        Map<String, ModelPart> byName = new HashMap<>();
        for (int i = 0; i < n; i++) {
            GeoData.Part p = geo.parts.get(i);
            // Parts must come parent-first; a child listed before its parent finds no parent part.
            ModelPart parentPart = p.parent == null ? root : byName.get(p.parent);
            // Names must match those used in createLayer for the same GeoData, or the child lookup
            // fails.
            ModelPart child = parentPart.getChild(p.name);
            byName.put(p.name, child);

            // Each bone starts at the authored pivot and rotation, the same pose baked into the
            // layer.
            Bone bone = new Bone(p.name, p.px, p.py, p.pz, p.rx, p.ry, p.rz);
            skeleton.add(bone);
            parts[i] = child;
            bones[i] = bone;
        }
    }

    /** Builds the layer: one pivot node per bone, parented as authored. */
    public static LayerDefinition createLayer(DragonKind kind) {
        GeoData geo = kind.geo();
        MeshDefinition mesh = new MeshDefinition();
        Map<String, PartDefinition> byName = new HashMap<>();

        for (GeoData.Part part : geo.parts) {
            CubeListBuilder cubes = CubeListBuilder.create();
            for (GeoData.Cube cube : part.cubes) {
                // uninflated boxes with a zero dimension are built as flat sheets
                cubes.texOffs(cube.u, cube.v).mirror(cube.mirror);
                // Inflated boxes are built as full boxes even when flat, since inflation gives
                // them thickness.
                if (cube.inflate == 0.0F && (cube.w == 0.0F || cube.h == 0.0F || cube.d == 0.0F)) {
                    addSheet(cubes, cube);
                } else {
                    cubes.addBox(cube.x, cube.y, cube.z, cube.w, cube.h, cube.d,
                            new CubeDeformation(cube.inflate));
                }
            }
            // As in the constructor, parts are assumed listed parent-first.
            PartDefinition parent = part.parent == null ? mesh.getRoot() : byName.get(part.parent);
            PartDefinition node = parent.addOrReplaceChild(part.name, cubes,
                    PartPose.offsetAndRotation(part.px, part.py, part.pz, part.rx, part.ry, part.rz));
            byName.put(part.name, node);
        }
        // Texture size comes from the data, so UV offsets are read against that sheet.
        return LayerDefinition.create(mesh, geo.textureWidth, geo.textureHeight);
    }

    /**
     * A zero-thickness cube drawn as two single-faced quads a hair apart,
     * facing opposite ways along the flat axis. Mirrored cubes offset the
     * other way.
     */
    private static void addSheet(CubeListBuilder cubes, GeoData.Cube cube) {
        // Half-gap between the two faces.
        float d = SHEET_GAP / 2;
        if (cube.h == 0.0F) {
            cubes.addBox(cube.x, cube.y - d, cube.z, cube.w, 0.0F, cube.d, EnumSet.of(Direction.DOWN));
            cubes.addBox(cube.x, cube.y + d, cube.z, cube.w, 0.0F, cube.d, EnumSet.of(Direction.UP));
        } else if (cube.w == 0.0F) {
            // Mirroring flips the X axis, so the offset is negated to keep each face on its
            // outward side.
            float s = cube.mirror ? -d : d;
            cubes.addBox(cube.x - s, cube.y, cube.z, 0.0F, cube.h, cube.d, EnumSet.of(Direction.WEST));
            cubes.addBox(cube.x + s, cube.y, cube.z, 0.0F, cube.h, cube.d, EnumSet.of(Direction.EAST));
        } else {
            cubes.addBox(cube.x, cube.y, cube.z - d, cube.w, cube.h, 0.0F, EnumSet.of(Direction.NORTH));
            cubes.addBox(cube.x, cube.y, cube.z + d, cube.w, cube.h, 0.0F, EnumSet.of(Direction.SOUTH));
        }
    }

    @Override
    public void setupAnim(DragonRenderState state) {
        // The base setup resets the parts first; pose then overwrites every transform each frame.
        super.setupAnim(state);
        pose(state);
    }

    /** Animates the skeleton and copies each bone's transform onto its model part. */
    private void pose(DragonRenderState state) {
        DragonAnimator.animate(skeleton, state.anim);

        for (int i = 0; i < parts.length; i++) {
            ModelPart pm = parts[i];
            Bone b = bones[i];
            pm.x = b.x;
            pm.y = b.y;
            pm.z = b.z;
            pm.xRot = b.rx;
            pm.yRot = b.ry;
            pm.zRot = b.rz;
            pm.xScale = b.sx;
            pm.yScale = b.sy;
            pm.zScale = b.sz;
            // Bones can hide parts; visibility is copied every frame, so it must be set again each
            // frame.
            pm.visible = b.visible;
        }
    }
}
