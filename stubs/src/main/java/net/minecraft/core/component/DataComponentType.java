// Stand-in for DataComponentType (Minecraft): the key of one kind of item stack data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
