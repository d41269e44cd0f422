// Stand-in for CubeListBuilder (Minecraft): collects a part's boxes with texture offset and mirror.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int u, v;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation deformation) {
        return add(x, y, z, w, h, d, deformation.grow(), EnumSet.allOf(Direction.class));
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, Set<Direction> faces) {
        return add(x, y, z, w, h, d, 0, faces);
    }

    private CubeListBuilder add(float x, float y, float z, float w, float h, float d, float g, Set<Direction> faces) {
        cubes.add(new ModelPart.Cube(u, v, x - g, y - g, z - g, x + w + g, y + h + g, z + d + g, mirror, Set.copyOf(faces)));
        return this;
    }

    /**
     * Returns finished part cubes directly, unlike the real builder, which returns cube
     * definitions that are baked later against the texture size.
     */
    public List<ModelPart.Cube> getCubes() { return List.copyOf(cubes); }
}
