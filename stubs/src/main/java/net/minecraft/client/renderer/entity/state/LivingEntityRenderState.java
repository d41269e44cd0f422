// Stand-in for LivingEntityRenderState (Minecraft): living-entity frame data (body and head angles, age scale).
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    /** Body yaw; head yaw relative to the body; head pitch (degrees). */
    public float bodyRot, yRot, xRot;
    public float ageScale = 1;
}
