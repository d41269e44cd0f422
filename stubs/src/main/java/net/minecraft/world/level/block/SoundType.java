// Stand-in for SoundType (Minecraft): the step sound, volume and pitch of a block.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Only a step sound is kept. Minecraft's SoundType also carries break, place, hit and fall sounds.
 */
public class SoundType {
    public static final SoundType EMPTY = new SoundType(1.0F, 1.0F, SoundEvents.EMPTY);
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, SoundEvents.STONE_STEP);
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F, SoundEvents.GRASS_STEP);
    public static final SoundType GRAVEL = new SoundType(1.0F, 1.0F, SoundEvents.GRAVEL_STEP);
    public static final SoundType SNOW = new SoundType(1.0F, 1.0F, SoundEvents.SNOW_STEP);
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F, SoundEvents.GLASS_STEP);
    public static final SoundType MOSS = new SoundType(1.0F, 1.0F, SoundEvents.MOSS_STEP);
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, SoundEvents.WOOD_STEP);

    private final float volume;
    private final float pitch;
    private final SoundEvent stepSound;

    public SoundType(float volume, float pitch, SoundEvent stepSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.stepSound = stepSound;
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getStepSound() { return stepSound; }
}
