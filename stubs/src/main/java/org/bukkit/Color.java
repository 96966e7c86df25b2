// Bukkit API stand-in (README).
package org.bukkit;

public enum Color {
    RED
}
