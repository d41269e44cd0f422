/*
 * Holds the mod's namespace and shared logger, builds identifiers under that namespace, and logs
 * the active loader's name on init.
 */
package com.veldatro.skywyrms;

import com.veldatro.skywyrms.platform.Platform;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cross-platform entry point.
 */
public final class Skywyrms {
	public static final String MOD_ID = "skywyrms";
	public static final Logger LOGGER = LoggerFactory.getLogger("Skywyrms");

	private Skywyrms() {
	}

	/**
	 * Puts any path under the mod namespace, so id("hud") names skywyrms:hud.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	public static void init() {
		LOGGER.info("Skywyrms init on {}", Platform.get().loaderName());
	}
}
