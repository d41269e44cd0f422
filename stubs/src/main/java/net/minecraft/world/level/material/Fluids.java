// Stand-in for Fluids (Minecraft): the vanilla fluids, registered, with their tags.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;

/**
 * There are no flowing variants here, unlike Minecraft's FLOWING_WATER and FLOWING_LAVA.
 */
public final class Fluids {
    public static final Fluid EMPTY = register("empty");
    public static final Fluid WATER = register("water");
    public static final Fluid LAVA = register("lava");

    static {
        BuiltInRegistries.FLUID.bindTag(FluidTags.WATER, WATER);
        BuiltInRegistries.FLUID.bindTag(FluidTags.LAVA, LAVA);
    }

    private Fluids() {
    }

    private static Fluid register(String name) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), new Fluid());
    }
}
