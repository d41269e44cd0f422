// Stand-in for Rarity (Minecraft): how rare an item is.
package net.minecraft.world.item;

public enum Rarity { COMMON, UNCOMMON, RARE, EPIC }
