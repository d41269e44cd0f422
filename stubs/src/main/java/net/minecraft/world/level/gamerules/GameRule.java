// Stand-in for GameRule (Minecraft): the name and default of one game rule.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {
}
