// Stand-in for EntityRenderState (Minecraft): what one entity frame carries from extract to submit.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public double x, y, z;
    public float ageInTicks;
    /** Packed light (block << 4 | sky << 20); no lighting here, so full sky light. */
    public int lightCoords = 15 << 20;
}
