// Bukkit API stand-in (README).
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {

    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    String getTitle() { return title; }

    /** Into the first similar stack, else the first free slot; what does not fit is lost. */
    public void addItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            ItemStack similar = Arrays.stream(items).filter(stack::isSimilar).findFirst().orElse(null);
            int free = Arrays.asList(items).indexOf(null);
            if (similar != null) {
                similar.setAmount(similar.getAmount() + stack.getAmount());
            } else if (free >= 0) {
                items[free] = stack;
            }
        }
    }
}
