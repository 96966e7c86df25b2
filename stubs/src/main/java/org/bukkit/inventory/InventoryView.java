// Bukkit API stand-in (README).
package org.bukkit.inventory;

/**
 * Concrete, unlike Bukkit's abstract view.
 */
public final class InventoryView {

    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    public Inventory getTopInventory() { return top; }
    public String getTitle() { return top.getTitle(); }
}
