// Stand-in of a Bukkit server's console (README): loads one plug-in jar with a world named "world",
// then turns each line of standard input into one host action and prints what came of it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.block.Block;
import org.bukkit.entity.Boat;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {

    private static World world;
    private static JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        world = Bukkit.addWorld("world");
        URL[] jar = {new File(args[0]).toURI().toURL()};
        // Only the jar named by the first argument is loaded, with its data folder under
        // ./plugins; a Bukkit server loads every jar in its plugins folder.
        plugin = Bukkit.getPluginManager().loadPlugin(new URLClassLoader(jar, Console.class.getClassLoader()), new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) continue;
            try {
                System.out.println(run(line.trim().split("\\s+")));
            } catch (RuntimeException ex) {
                System.out.println("error: " + ex);
            }
        }
        Bukkit.getPluginManager().disablePlugin(plugin);
    }

    private static String run(String[] words) {
        if (words[0].equals("join")) {
            Player player = Bukkit.addPlayer(words[1], new Location(world, 0.5, 64, 0.5));
            player.getScoreboardTags().addAll(Arrays.asList(words).subList(2, words.length));
            return where(player);
        }
        if (words[0].equals("tick")) {
            int particles = world.getParticleCount();
            // Time moves only here, by the given count of ticks or else one; a Bukkit server ticks
            // by itself, about twenty times a second.
            Bukkit.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            return "particles: " + (world.getParticleCount() - particles) + ", pearls in flight: "
                    + world.getEntitiesByClass(EnderPearl.class).size();
        }
        if (words[0].equals("block")) return block(words, 1).getType().name();

        Player player = Bukkit.getPlayerExact(words[0]);
        if (player == null) throw new IllegalArgumentException("no player " + words[0]);
        String verb = words[1];
        String[] rest = Arrays.copyOfRange(words, 2, words.length);
        if (verb.startsWith("/")) {
            String label = verb.substring(1);
            return plugin.getCommand(label).execute(player, label, rest) ? "done" : "usage sent";
        }
        InventoryView view = player.getOpenInventory();
        switch (verb) {
            case "tab":
                return String.valueOf(plugin.getCommands().values().iterator().next().tabComplete(player, verb, rest));
            case "creative":
            case "survival":
                player.setGameMode(GameMode.valueOf(verb.toUpperCase(Locale.ROOT)));
                return player.getName() + " is in " + player.getGameMode();
            case "place": {
                ItemStack item = player.getInventory().getItem(rest.length > 3 ? Integer.parseInt(rest[3]) : 0);
                Block block = block(words, 2);
                Material before = block.getType();
                block.setType(item.getType(), true);
                if (call(new BlockPlaceEvent(block, item, player))) return "placed";
                block.setType(before, true);
                return "cancelled";
            }
            case "break": {
                Block block = block(words, 2);
                if (!call(new BlockBreakEvent(block, player))) return "cancelled";
                block.setType(Material.AIR, true);
                return "broken";
            }
            case "move":
            case "pearl": {
                PlayerMoveEvent event = verb.equals("move")
                        ? new PlayerMoveEvent(player, player.getLocation(), location(words))
                        : new PlayerTeleportEvent(player, player.getLocation(), location(words),
                                PlayerTeleportEvent.TeleportCause.ENDER_PEARL);
                if (call(event)) player.teleport(event.getTo());
                return where(player);
            }
            case "throw":
                world.addEntity(new EnderPearl(location(words), player));
                return "pearl in flight";
            case "boat": {
                Boat boat = world.addEntity(new Boat(player.getLocation(), player));
                call(new VehicleMoveEvent(boat, location(words)));
                return "boat there: " + boat.isValid() + ", carries " + player.getName() + ": "
                        + (boat.getPassenger() == player);
            }
            case "click":
                return view == null ? "no view open" : call(new InventoryClickEvent(view, player, Integer.parseInt(rest[0]))) ? "not cancelled" : "cancelled";
            case "inv":
                return items(player.getInventory());
            case "view":
                return view == null ? "no view open" : view.getTitle() + "\n" + items(view.getTopInventory());
            default:
                throw new IllegalArgumentException("unknown verb " + verb);
        }
    }

    /** True when the event went through. */
    private static boolean call(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    private static Block block(String[] words, int first) {
        return world.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]),
                Integer.parseInt(words[first + 2]));
    }

    private static Location location(String[] words) {
        return new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
    }

    private static String where(Player player) {
        Location at = player.getLocation();
        return player.getName() + " is at " + at.getX() + " " + at.getY() + " " + at.getZ();
    }

    private static String items(Inventory inventory) {
        List<String> lines = new ArrayList<>();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            lines.add(slot + ": " + item.getType() + " x" + item.getAmount()
                    + (item.hasItemMeta() ? " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore() : ""));
        }
        // Colour codes are for a client to draw.
        return lines.isEmpty() ? "empty" : String.join("\n", lines).replaceAll("\u00a7.", "");
    }
}
