// Bukkit API stand-in (README).
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
