// Bukkit API stand-in (README).
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public final class Player extends Entity implements CommandSender {

    private final String name;
    private final Set<String> tags = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView view;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() { return name; }
    public Set<String> getScoreboardTags() { return tags; }
    public PlayerInventory getInventory() { return inventory; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    /** Null while no inventory is open. */
    public InventoryView getOpenInventory() { return view; }

    /**
     * Fires no InventoryOpenEvent, unlike a Bukkit server.
     */
    public InventoryView openInventory(Inventory top) {
        view = new InventoryView(top);
        return view;
    }

    /**
     * Fires no InventoryCloseEvent here.
     */
    public void closeInventory() {
        view = null;
    }

    @Override
    public void sendMessage(String message) {
        // Prints to standard output as name < message instead of sending chat to a client.
        System.out.println(name + " < " + message);
    }
}
