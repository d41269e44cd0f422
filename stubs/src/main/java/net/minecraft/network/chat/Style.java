// Stand-in for Style (Minecraft): colour, formatting flags, shadow and font of chat text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, Integer shadowColor, boolean bold, boolean italic, boolean underlined,
                    boolean strikethrough, boolean obfuscated, FontDescription font) {
    public static final Style EMPTY = new Style(null, null, false, false, false, false, false, null);

    public Style withColor(int rgb) {
        return new Style(rgb, shadowColor, bold, italic, underlined, strikethrough, obfuscated, font);
    }
    public Style withShadowColor(int argb) {
        return new Style(color, argb, bold, italic, underlined, strikethrough, obfuscated, font);
    }
    public Style withBold(boolean b) {
        return new Style(color, shadowColor, b, italic, underlined, strikethrough, obfuscated, font);
    }
    public Style withFont(FontDescription f) {
        return new Style(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, f);
    }
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> new Style(color, shadowColor, bold, true, underlined, strikethrough, obfuscated, font);
            case UNDERLINE -> new Style(color, shadowColor, bold, italic, true, strikethrough, obfuscated, font);
            case STRIKETHROUGH -> new Style(color, shadowColor, bold, italic, underlined, true, obfuscated, font);
            case OBFUSCATED -> new Style(color, shadowColor, bold, italic, underlined, strikethrough, true, font);
            case RESET -> EMPTY;
            default -> withColor(f.getColor());
        };
    }
}
