// Stand-in for Inventory (Minecraft): a player's 36 slots (the first 9 the hotbar) plus the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;
    private final Player player;
    private final ItemStack[] items = new ItemStack[SIZE];
    private ItemStack offhand = ItemStack.EMPTY;
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getSelectedItem() { return items[selected]; }
    public void setSelectedItem(ItemStack stack) { items[selected] = stack; }
    public ItemStack getOffhand() { return offhand; }
    public void setOffhand(ItemStack stack) { this.offhand = stack; }

    /** Puts the stack into the first free slot; false when there is none.*/
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < SIZE; i++) {
            if (items[i].isEmpty()) {
                items[i] = stack;
                return true;
            }
        }
        return false;
    }
}
