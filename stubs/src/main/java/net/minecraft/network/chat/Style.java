// Stand-in for Style (Minecraft): colour, boldness, shadow and font of chat text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, Integer shadowColor, boolean bold, FontDescription font) {
    public static final Style EMPTY = new Style(null, null, false, null);

    public Style withColor(int rgb) { return new Style(rgb, shadowColor, bold, font); }
    public Style withShadowColor(int argb) { return new Style(color, argb, bold, font); }
    public Style withFont(FontDescription f) { return new Style(color, shadowColor, bold, f); }
    /**
     * Only BOLD sets a flag here; every other format is applied as a colour, unlike Minecraft,
     * which also handles italic, underline and reset.
     */
    public Style applyFormat(ChatFormatting f) {
        return f == ChatFormatting.BOLD ? new Style(color, shadowColor, true, font) : withColor(f.getColor());
    }
}
