// Bukkit API stand-in (README).
package org.bukkit.inventory;

public final class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(36, null);
    }
}
