package com.veldatro.skywyrms.client;

import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.client.render.DragonRenderer;
import com.veldatro.skywyrms.client.render.EggRenderer;
import com.veldatro.skywyrms.entity.DragonKind;
import com.veldatro.skywyrms.registry.ModEntities;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Client-side setup: renderer registration for dragons and eggs, wired
 * through each loader's renderer registrar.
 */
public final class SkywyrmsClient {
	private SkywyrmsClient() {
	}

	/** Called from each loader's client entry point. */
	public static void init() {
		Skywyrms.LOGGER.info("Skywyrms client init");
	}

	/** Registers every dragon-kind renderer plus the egg renderer (loader seam). */
	public static void registerRenderers(RendererRegistrar registrar) {
		// One renderer per kind, each bound to that kind's own entity type.
		for (DragonKind kind : DragonKind.values()) {
			// The lambda captures the loop variable, so each provider builds the renderer for its
			// own kind.
			registrar.register(ModEntities.type(kind), ctx -> new DragonRenderer(ctx, kind));
		}
		registrar.register(ModEntities.egg(), ctx -> new EggRenderer(ctx));
	}

	/** Loader-seam functional interface so common code can register renderers. */
	@FunctionalInterface
	public interface RendererRegistrar {
		<T extends Entity> void register(
				EntityType<? extends T> type,
				EntityRendererProvider<T> provider);
	}
}
