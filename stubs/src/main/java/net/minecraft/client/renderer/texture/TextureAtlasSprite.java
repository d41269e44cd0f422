// Stand-in for TextureAtlasSprite (Minecraft): one sprite of the atlas, named by its texture id.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier name) {}
