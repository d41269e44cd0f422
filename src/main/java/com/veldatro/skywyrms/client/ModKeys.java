/*
 * Declares the mod's two keybinds, ability on R and descend on X by default, under one registered
 * category, and hands both to a loader-supplied registrar.
 */
package com.veldatro.skywyrms.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.veldatro.skywyrms.Skywyrms;

import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;

/** The mod's own keybinds. */
public final class ModKeys {
	/**
	 * Declared before the keys because static fields initialize in order and key() reads this
	 * category.
	 */
	public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Skywyrms.id("main"));
	public static final KeyMapping ABILITY = key("key.skywyrms.ability", "key.keyboard.r");
	public static final KeyMapping DESCEND = key("key.skywyrms.descend", "key.keyboard.x");

	private ModKeys() {
	}

	private static KeyMapping key(String name, String defaultKey) {
		InputConstants.Key key = InputConstants.getKey(defaultKey);
		return new KeyMapping(name, key.getType(), key.getValue(), CATEGORY);
	}

	public static void register(Consumer<KeyMapping> registrar) {
		registrar.accept(ABILITY);
		registrar.accept(DESCEND);
	}
}
