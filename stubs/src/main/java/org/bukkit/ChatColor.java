// Bukkit API stand-in (README).
package org.bukkit;

/**
 * Only five of Bukkit's colours exist here.
 */
public enum ChatColor {
    DARK_RED('4'), RED('c'), GRAY('7'), DARK_GRAY('8'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
