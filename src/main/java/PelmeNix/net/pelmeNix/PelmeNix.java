/*
 * Bukkit plugin entry class whose enable and disable hooks do nothing.
 */
package PelmeNix.net.pelmeNix;

import org.bukkit.plugin.java.JavaPlugin;

public final class PelmeNix extends JavaPlugin {

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
