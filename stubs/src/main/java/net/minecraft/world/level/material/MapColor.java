// Stand-in for MapColor (Minecraft): a block's map colour.
package net.minecraft.world.level.material;

/**
 * Only the colour value is kept. Minecraft's MapColor also has an id and brightness-shaded colour
 * lookups.
 */
public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public static final MapColor SAND = new MapColor(0xF7E9A3);
    public static final MapColor FIRE = new MapColor(0xFF0000);
    public static final MapColor ICE = new MapColor(0xA0A0FF);
    public static final MapColor PLANT = new MapColor(0x007C00);
    public static final MapColor SNOW = new MapColor(0xFFFFFF);
    public static final MapColor DIRT = new MapColor(0x976D4D);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor WATER = new MapColor(0x4040FF);
    public static final MapColor NETHER = new MapColor(0x700200);
    public static final MapColor COLOR_BLACK = new MapColor(0x191919);
    public static final MapColor COLOR_GREEN = new MapColor(0x667F33);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
