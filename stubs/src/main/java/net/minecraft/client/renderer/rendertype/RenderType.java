// Stand-in for RenderType (Minecraft): a named draw setup bound to one texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {}
