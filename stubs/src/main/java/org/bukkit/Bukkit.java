// Stand-in of Bukkit's server (README): worlds, players and tasks in memory, driven by host calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public final class Bukkit {

    private static PluginManager pluginManager;
    private static Map<String, World> worlds;
    private static Map<String, Player> players;
    private static List<BukkitRunnable> tasks;

    static {
        reset();
    }

    /** Host side: an empty server, so that each test starts afresh. */
    public static void reset() {
        pluginManager = new PluginManager();
        worlds = new LinkedHashMap<>();
        players = new LinkedHashMap<>();
        tasks = new ArrayList<>();
    }

    public static PluginManager getPluginManager() { return pluginManager; }
    public static World getWorld(String name) { return worlds.get(name); }
    public static List<World> getWorlds() { return List.copyOf(worlds.values()); }
    public static Collection<Player> getOnlinePlayers() { return players.values(); }
    public static Player getPlayerExact(String name) { return players.get(name); }

    public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }

    /** Host side: a world, and a player who joins in survival. */
    public static World addWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
    public static Player addPlayer(String name, Location at) { return players.computeIfAbsent(name, key -> new Player(key, at)); }

    public static void schedule(BukkitRunnable task) { tasks.add(task); }

    /** Host side: each server tick runs every task that is due. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tasks.removeIf(task -> !task.tick());
    }
}
