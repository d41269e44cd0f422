// Stand-in for Biome (Minecraft): a biome; what it is comes from its registry key and tags.
package net.minecraft.world.level.biome;

public final class Biome {
}
