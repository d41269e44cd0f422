// Stand-in for Fluid (Minecraft): a kind of fluid (empty, water, lava).
package net.minecraft.world.level.material;

public class Fluid {
}
