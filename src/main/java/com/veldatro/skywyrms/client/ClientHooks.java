/*
 * Runs once per client tick for the local rider. It copies movement keys into static flags on the
 * dragon class, starts the dive wind loop, and reports ability key changes to the server. It also
 * shows a controls hint above the hotbar, then an energy HUD. The three static fields carry state
 * between ticks and are cleared when there is no player.
 */
package com.veldatro.skywyrms.client;

import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.net.AbilityPayload;
import com.veldatro.skywyrms.platform.Platform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/** Client-tick pump: rider key state, controls hint and the HUD overlay. */
public final class ClientHooks {
	private static boolean abilityDown;
	private static int lastInput;
	private static int ridingTicks;

	private ClientHooks() {
	}

	public static void onClientTick(Minecraft mc) {
		LocalPlayer player = mc.player;
		// Without a player, every key flag and counter is cleared so nothing stays held into the
		// next session.
		if (player == null) {
			DragonEntity.descendKeyDown = false;
			DragonEntity.sprintKeyDown = false;
			DragonEntity.ascendKeyDown = false;
			abilityDown = false;
			lastInput = 0;
			ridingTicks = 0;
			return;
		}
		// Only a dragon this player steers counts; a passenger who isn't controlling gets null, so
		// every flag reads false.
		DragonEntity dragon = player.getVehicle() instanceof DragonEntity d && d.getControllingPassenger() == player
				? d : null;
		DragonEntity.descendKeyDown = dragon != null
				&& (ModKeys.DESCEND.isDown() || mc.options.keyShift.isDown() && dragon.sneakFliesDown());
		DragonEntity.sprintKeyDown = dragon != null && mc.options.keySprint.isDown();
		// Vanilla jump doubles as ascend while riding.
		DragonEntity.ascendKeyDown = dragon != null && mc.options.keyJump.isDown();

		DiveWindSound.update(mc, player, dragon);

		// Send the ability key state on each change, including the release
		// after dismounting.
		boolean down = dragon != null && ModKeys.ABILITY.isDown();
		// Only state flips are sent, so holding the key over many ticks produces one press packet
		// and one release packet.
		if (down != abilityDown) {
			abilityDown = down;
			if (dragon != null || !down) {
				Platform.get().sendToServer(new AbilityPayload((byte) (down ? 1 : 0)));
			}
		}
		while (ModKeys.ABILITY.consumeClick()) {
			// drain; the state check above owns the packets
		}

		if (dragon == null) {
			ridingTicks = 0;
			return;
		}
		ridingTicks++;
		// At twenty ticks per second, ticks 1, 11, … 111 refresh the hint, twelve times in all;
		// after tick 120 the HUD refreshes every fourth tick.
		if (ridingTicks <= 120) { // teach the controls for the first 6 seconds
			if (ridingTicks % 10 == 1) {
				overlay(player, controlsHint(mc, dragon));
			}
		} else if (ridingTicks % 4 == 0) { // then the energy HUD
			overlay(player, HudBar.build(dragon));
		}
	}

	/**
	 * Picks the safe wording when sneak-flies-down is enabled and fills in the current key names
	 * and ability.
	 */
	private static Component controlsHint(Minecraft mc, DragonEntity dragon) {
		return Component.translatable(ModConfig.get().sneakFliesDown
						? "message.skywyrms.controls_safe" : "message.skywyrms.controls",
				mc.options.keyJump.getTranslatedKeyMessage(), ModKeys.DESCEND.getTranslatedKeyMessage(),
				mc.options.keySprint.getTranslatedKeyMessage(),
				ModKeys.ABILITY.getTranslatedKeyMessage(),
				Component.translatable("ability.skywyrms." + dragon.getKind().ability().id()),
				mc.options.keyShift.getTranslatedKeyMessage());
	}

	public static void overlay(LocalPlayer player, Component message) {
		player.sendOverlayMessage(message);
	}
}
