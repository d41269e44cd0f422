// Stand-in for ChatFormatting (Minecraft): the chat colours and styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA(0x00AAAA), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), GREEN(0x55FF55), RED(0xFF5555),
    YELLOW(0xFFFF55), BOLD(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The RGB colour, or null for a style. */
    public Integer getColor() { return color; }
}
