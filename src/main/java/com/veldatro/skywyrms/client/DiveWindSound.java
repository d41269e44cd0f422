package com.veldatro.skywyrms.client;

import com.veldatro.skywyrms.entity.DragonEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

/**
 * Wind loop while the driven dragon dives steeply, using vanilla's elytra
 * flight loop. Its volume follows the dragon's stoop amount and the pitch
 * rises with it; the loop stops after the dive has been quiet for a while.
 */
public final class DiveWindSound extends AbstractTickableSoundInstance {
	private final LocalPlayer player;
	private final DragonEntity dragon;
	private int quietTicks;
	private static DiveWindSound current;

	public DiveWindSound(LocalPlayer player, DragonEntity dragon) {
		super(SoundEvents.ELYTRA_FLYING, SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
		this.player = player;
		this.dragon = dragon;
		this.looping = true;
		this.delay = 0;
		this.volume = 0f;
		this.x = player.getX();
		this.y = player.getY();
		this.z = player.getZ();
	}

	@Override
	public void tick() {
		// Stops as soon as the rider leaves, or either entity is gone, so the loop never outlives
		// the ride.
		if (player.isRemoved() || dragon.isRemoved() || player.getVehicle() != dragon) {
			stop();
			return;
		}
		this.x = player.getX();
		this.y = player.getY();
		this.z = player.getZ();
		float stoop = dragon.anim.stoop;
		// Volume reaches full at a stoop of about 0.91, and is eased 15% of the way toward the
		// target each tick, so it fades in rather than jumping.
		float target = Mth.clamp(stoop * 1.1f, 0f, 1f);
		this.volume += (target - this.volume) * 0.15f;
		// Pitch goes from 0.85 at no stoop to 1.2 at full stoop.
		this.pitch = 0.85f + 0.35f * stoop;
		// More than 30 quiet ticks in a row (about 1.5 s with stoop under 0.03) end the loop.
		quietTicks = stoop < 0.03f ? quietTicks + 1 : 0;
		if (quietTicks > 30) {
			stop();
		}
	}

	/** Starts the loop once the dragon dives steeply enough and none is playing. */
	static void update(Minecraft mc, LocalPlayer player, DragonEntity dragon) {
		// Starting needs stoop of at least 0.15, well above the 0.03 quiet level, so the loop
		// doesn't flicker on and off at the edge.
		if (dragon == null || dragon.anim.stoop < 0.15f) {
			return;
		}
		// At most one instance plays at a time.
		if (current == null || current.isStopped()) {
			current = new DiveWindSound(player, dragon);
			mc.getSoundManager().play(current);
		}
	}
}
