/*
 * Lets players carrying the admin scoreboard tag place marked items that become border columns,
 * each anchored at one base block kept at the configured type. onEnable loads settings and then
 * columns from the config before resyncing base blocks, registering handlers and starting three
 * timers. Those timers and the event handlers share the columns set and the two settings. A
 * repeating task fills air in every column with barriers, and the handlers stop players, ender
 * pearls and boats from passing through. A chest menu and the command switch block type and
 * particle density, and each change is written back to the config.
 */
package me.pelmenix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Boat;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class PelmeNixPlugin extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {

    /**
     * Scoreboard tag checked by isAdmin; it gates placing border items and every use of the
     * command.
     */
    private static final String ADMIN_TAG = "admin";
    /**
     * onMenuClick recognises the menu only by comparing the open view's title with this string, so
     * any inventory carrying the same title is handled as the menu.
     */
    private static final String MENU_TITLE = ChatColor.DARK_RED + "PelmeNix Menu";

    /**
     * Created in onEnable, so createBorderItem and isBorderItem must not run before enabling
     * finishes.
     */
    private NamespacedKey borderItemKey;

    /**
     * Shared by the timers and the handlers; BorderColumn equality on world name plus x, y, z
     * makes re-adding the same base block a no-op.
     */
    private final Set<BorderColumn> columns = new HashSet<>();

    /**
     * Only RED_CONCRETE or RED_NETHER_BRICK_WALL, enforced by loadSettings and the menu toggle.
     */
    private Material borderType = Material.RED_CONCRETE;
    /**
     * Kept within 0 to 10; 0 turns particles off.
     */
    private int particleLevel = 5;

    /**
     * Held so onDisable can cancel each repeating task.
     */
    private BukkitRunnable barrierTask;
    private BukkitRunnable particleTask;
    private BukkitRunnable pearlTask;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists, so the reads below find their keys.
        saveDefaultConfig();
        borderItemKey = new NamespacedKey(this, "border_item");

        // Order matters: syncAllBorderBlocks reads both borderType and columns, so both must be
        // loaded first.
        loadSettings();
        loadColumns();
        syncAllBorderBlocks();

        Bukkit.getPluginManager().registerEvents(this, this);

        // getCommand returns null when plugin.yml lacks the entry; the plugin then keeps running
        // without a command.
        PluginCommand command = getCommand("borderblockrobin");
        if (command != null) {
            command.setExecutor(this);
            command.setTabCompleter(this);
        } else {
            getLogger().severe("Command 'borderblockrobin' is missing from plugin.yml");
        }

        // Started after loading so the first runs already see every saved column.
        startBarrierTask();
        startParticleTask();
        startPearlTask();
    }

    @Override
    public void onDisable() {
        if (barrierTask != null) barrierTask.cancel();
        if (particleTask != null) particleTask.cancel();
        if (pearlTask != null) pearlTask.cancel();
    }

    private boolean isAdmin(Player player) {
        return player.getScoreboardTags().contains(ADMIN_TAG);
    }

    /**
     * Label used in item lore and the menu; any other material falls back to its enum name.
     */
    private String pretty(Material material) {
        return switch (material) {
            case RED_CONCRETE -> "Red Concrete";
            case RED_NETHER_BRICK_WALL -> "Red Nether Brick Wall";
            default -> material.name();
        };
    }

    /**
     * Only the byte stored under borderItemKey is what isBorderItem checks; the name, lore and
     * hidden enchantment are display only. If the stack has no meta it is returned unmarked.
     */
    private ItemStack createBorderItem(int amount) {
        ItemStack item = new ItemStack(borderType, amount);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        meta.setDisplayName(ChatColor.RED + "Border Block");
        meta.setLore(List.of(
                ChatColor.GRAY + "Place it to create a border column.",
                ChatColor.DARK_GRAY + "Type: " + pretty(borderType)
        ));

        // Looked up through the registry by key; HIDE_ENCHANTS keeps the glint while hiding the
        // enchantment line.
        Enchantment unbreaking = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("unbreaking"));
        if (unbreaking != null) {
            meta.addEnchant(unbreaking, 1, true);
        }

        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.getPersistentDataContainer().set(borderItemKey, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * Only the presence of the key counts; the stored byte value is never read.
     */
    private boolean isBorderItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        return meta != null && meta.getPersistentDataContainer().has(borderItemKey, PersistentDataType.BYTE);
    }

    /**
     * Identifies a column by its base block; equals and hashCode let the HashSet drop duplicates
     * and let columns.remove find the entry.
     */
    private static final class BorderColumn {
        private final String world;
        private final int x;
        private final int y;
        private final int z;

        private BorderColumn(String world, int x, int y, int z) {
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public String world() { return world; }
        public int x() { return x; }
        public int y() { return y; }
        public int z() { return z; }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof BorderColumn other)) return false;
            return x == other.x && y == other.y && z == other.z && world.equals(other.world);
        }

        @Override
        public int hashCode() {
            int result = world.hashCode();
            result = 31 * result + x;
            result = 31 * result + y;
            result = 31 * result + z;
            return result;
        }
    }

    /**
     * An unknown name or any material other than the two allowed falls back to RED_CONCRETE; the
     * level is clamped, e.g. 15 becomes 10 and -3 becomes 0.
     */
    private void loadSettings() {
        String typeName = getConfig().getString("border-type", "RED_CONCRETE");
        try {
            borderType = Material.valueOf(typeName);
        } catch (IllegalArgumentException ex) {
            borderType = Material.RED_CONCRETE;
        }

        if (borderType != Material.RED_CONCRETE && borderType != Material.RED_NETHER_BRICK_WALL) {
            borderType = Material.RED_CONCRETE;
        }

        particleLevel = getConfig().getInt("particle-level", 5);
        if (particleLevel < 0) particleLevel = 0;
        if (particleLevel > 10) particleLevel = 10;
    }

    private void saveSettings() {
        getConfig().set("border-type", borderType.name());
        getConfig().set("particle-level", particleLevel);
        saveConfig();
    }

    /**
     * Each entry reads "world|x|y|z", e.g. "world|10|64|-3"; an entry without exactly four fields,
     * or with a non-integer coordinate, is skipped without a message.
     */
    private void loadColumns() {
        columns.clear();
        List<String> raw = getConfig().getStringList("borders");
        for (String line : raw) {
            String[] parts = line.split("\\|");
            if (parts.length != 4) continue;
            try {
                columns.add(new BorderColumn(
                        parts[0],
                        Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]),
                        Integer.parseInt(parts[3])
                ));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Rewrites the whole list from the set, in HashSet iteration order, in the format loadColumns
     * parses.
     */
    private void saveColumns() {
        List<String> raw = new ArrayList<>();
        for (BorderColumn column : columns) {
            raw.add(column.world() + "|" + column.x() + "|" + column.y() + "|" + column.z());
        }
        getConfig().set("borders", raw);
        saveConfig();
    }

    /**
     * Matches world and x/z only, ignoring y, so any height in a column's vertical line finds it;
     * a linear scan over every column.
     */
    private BorderColumn findColumnAt(Location location) {
        if (location == null || location.getWorld() == null) return null;
        for (BorderColumn column : columns) {
            if (!column.world().equals(location.getWorld().getName())) continue;
            if (column.x() == location.getBlockX() && column.z() == location.getBlockZ()) {
                return column;
            }
        }
        return null;
    }

    /**
     * True only for the exact base block, unlike findColumnAt.
     */
    private boolean isBorderBlockLocation(BorderColumn column, Location location) {
        return location != null
                && location.getWorld() != null
                && column.world().equals(location.getWorld().getName())
                && location.getBlockX() == column.x()
                && location.getBlockY() == column.y()
                && location.getBlockZ() == column.z();
    }

    /**
     * Square test around the block centre, not a circle: for column x=10 the centre is 10.5, and
     * with radius 0.85 any x from 9.65 to 11.35 passes, with the same rule on z.
     */
    private boolean isNearColumn(Location location, BorderColumn column, double radius) {
        if (location == null || location.getWorld() == null) return false;
        if (!column.world().equals(location.getWorld().getName())) return false;

        double dx = Math.abs(location.getX() - (column.x() + 0.5));
        double dz = Math.abs(location.getZ() - (column.z() + 0.5));
        return dx <= radius && dz <= radius;
    }

    /**
     * Forces each base block to the current type without physics; columns whose world is not
     * loaded are skipped.
     */
    private void syncAllBorderBlocks() {
        for (BorderColumn column : columns) {
            World world = Bukkit.getWorld(column.world());
            if (world == null) continue;
            world.getBlockAt(column.x(), column.y(), column.z()).setType(borderType, false);
        }
    }

    /**
     * Removes the base block only if it still has the current type, and every barrier in the
     * column, whichever placed it. onBreak runs this before dropping the column, because the
     * barrier task only ever adds barriers.
     */
    private void clearColumn(BorderColumn column) {
        World world = Bukkit.getWorld(column.world());
        if (world == null) return;

        int minY = world.getMinHeight();
        int maxY = world.getMaxHeight();

        // Lower bound inclusive, upper bound exclusive, covering every buildable height.
        for (int y = minY; y < maxY; y++) {
            Block block = world.getBlockAt(column.x(), y, column.z());

            if (y == column.y()) {
                if (block.getType() == borderType) {
                    block.setType(Material.AIR, false);
                }
                continue;
            }

            if (block.getType() == Material.BARRIER) {
                block.setType(Material.AIR, false);
            }
        }
    }

    /**
     * Replaces plain AIR at every height except the base y, so a barrier broken in creative
     * returns on the next pass.
     */
    private void startBarrierTask() {
        barrierTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (BorderColumn column : columns) {
                    World world = Bukkit.getWorld(column.world());
                    if (world == null) continue;

                    int minY = world.getMinHeight();
                    int maxY = world.getMaxHeight();

                    for (int y = minY; y < maxY; y++) {
                        if (y == column.y()) continue;

                        Block block = world.getBlockAt(column.x(), y, column.z());
                        if (block.getType() == Material.AIR) {
                            block.setType(Material.BARRIER, false);
                        }
                    }
                }
            }
        };
        // No initial delay and a 10-tick period, i.e. about twice a second.
        barrierTask.runTaskTimer(this, 0L, 10L);
    }

    private void startParticleTask() {
        particleTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (particleLevel <= 0) return;

                Particle.DustOptions dust = new Particle.DustOptions(Color.RED, 1.4f);
                // Vertical spacing: level 10 gives 7 - 5 = 2, level 5 gives 7 - 2 = 5, level 1
                // gives 7; the loop adds 0 or 1 at random to each step.
                int gap = Math.max(1, 7 - (particleLevel / 2));

                for (BorderColumn column : columns) {
                    World world = Bukkit.getWorld(column.world());
                    if (world == null) continue;

                    for (int y = world.getMinHeight(); y < world.getMaxHeight(); y += gap + ThreadLocalRandom.current().nextInt(2)) {
                        if (y == column.y()) continue;

                        Location loc = new Location(world, column.x() + 0.5, y + 0.1, column.z() + 0.5);
                        // One red dust particle at the block centre, just above each sampled y,
                        // skipping the base block.
                        world.spawnParticle(Particle.DUST, loc, 1, 0, 0, 0, 0, dust);
                    }
                }
            }
        };
        particleTask.runTaskTimer(this, 0L, 10L);
    }

    /**
     * Runs every tick and checks every ender pearl in every loaded world against every column,
     * which catches a pearl inside a column's line before it lands.
     */
    private void startPearlTask() {
        pearlTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (World world : Bukkit.getWorlds()) {
                    for (EnderPearl pearl : world.getEntitiesByClass(EnderPearl.class)) {
                        if (!pearl.isValid() || pearl.isDead()) continue;

                        Location loc = pearl.getLocation();
                        for (BorderColumn column : columns) {
                            if (!isNearColumn(loc, column, 0.85)) continue;
                            // Pearls at or below the base y pass, matching the height rule in
                            // onMove and onTeleport.
                            if (loc.getY() <= column.y()) continue;

                            // Refunds one pearl only when the shooter is a player; the break stops
                            // a pearl near two columns from being refunded twice.
                            if (pearl.getShooter() instanceof Player player) {
                                player.getInventory().addItem(new ItemStack(Material.ENDER_PEARL, 1));
                            }

                            pearl.remove();
                            break;
                        }
                    }
                }
            }
        };
        pearlTask.runTaskTimer(this, 0L, 1L);
    }

    /**
     * After saving, marked items in online players' inventories are rebuilt so their type and lore
     * match, then base blocks are switched to the new type, which keeps clearColumn's type check
     * valid.
     */
    private void updateBorderType(Material newType) {
        borderType = newType;
        saveSettings();

        for (Player player : Bukkit.getOnlinePlayers()) {
            replaceBorderItems(player.getInventory());
        }

        syncAllBorderBlocks();
    }

    private void updateParticleLevel(int newLevel) {
        particleLevel = Math.max(0, Math.min(10, newLevel));
        saveSettings();
    }

    /**
     * Rebuilds each marked stack with the current type and its own amount, leaving unmarked items
     * untouched.
     */
    private void replaceBorderItems(PlayerInventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (!isBorderItem(item)) continue;
            inventory.setItem(slot, createBorderItem(item.getAmount()));
        }
    }

    private ItemStack namedItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        meta.setDisplayName(name);
        meta.setLore(List.of(lore));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Chest of 27 slots; slots 11, 12, 14 and 15 act in onMenuClick, while slot 13 only shows the
     * level. Each change reopens the menu to refresh its labels.
     */
    private void openMenu(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, MENU_TITLE);


        inv.setItem(11, namedItem(borderType, ChatColor.RED + "Border Type",
                ChatColor.GRAY + "Current: " + pretty(borderType),
                ChatColor.DARK_GRAY + "Click to switch"));

        inv.setItem(12, namedItem(Material.RED_STAINED_GLASS_PANE, ChatColor.RED + "Particle -",
                ChatColor.GRAY + "Decrease particle level"));

        inv.setItem(13, namedItem(Material.BARRIER, ChatColor.RED + "Particles",
                ChatColor.GRAY + "Current: " + (particleLevel == 0 ? "None" : particleLevel + " / 10"),
                ChatColor.DARK_GRAY + "0 = none"));

        inv.setItem(14, namedItem(Material.LIME_STAINED_GLASS_PANE, ChatColor.GREEN + "Particle +",
                ChatColor.GRAY + "Increase particle level"));

        inv.setItem(15, namedItem(Material.REDSTONE_TORCH, ChatColor.RED + "Close",
                ChatColor.GRAY + "Click to close"));

        player.openInventory(inv);
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        if (!MENU_TITLE.equals(event.getView().getTitle())) return;

        // Cancelled before any slot check, so no item can be moved while the menu is open,
        // including in the player's own inventory.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;

        int slot = event.getRawSlot();
        // Raw slots at or past the top size belong to the player's inventory and are ignored.
        if (slot >= event.getView().getTopInventory().getSize()) return;

        if (slot == 11) {
            Material next = borderType == Material.RED_CONCRETE
                    ? Material.RED_NETHER_BRICK_WALL
                    : Material.RED_CONCRETE;

            updateBorderType(next);
            openMenu(player);
            return;
        }

        if (slot == 12) {
            updateParticleLevel(particleLevel - 1);
            openMenu(player);
            return;
        }

        if (slot == 14) {
            updateParticleLevel(particleLevel + 1);
            openMenu(player);
            return;
        }

        if (slot == 15) {
            player.closeInventory();
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        if (!isBorderItem(event.getItemInHand())) return;

        if (!isAdmin(event.getPlayer())) {
            event.setCancelled(true);
            return;
        }

        Block block = event.getBlockPlaced();
        Location location = block.getLocation();

        if (findColumnAt(location) != null) {
            event.setCancelled(true);
            return;
        }

        // Forces the current type, since a marked item of the old type still places its own
        // material.
        block.setType(borderType, false);

        columns.add(new BorderColumn(
                location.getWorld().getName(),
                location.getBlockX(),
                location.getBlockY(),
                location.getBlockZ()
        ));

        // Saved at once so the column survives a restart.
        saveColumns();
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        Location location = block.getLocation();

        BorderColumn column = findColumnAt(location);
        if (column == null) return;

        if (event.getPlayer().getGameMode() != GameMode.CREATIVE) {
            event.setCancelled(true);
            return;
        }

        if (isBorderBlockLocation(column, location)) {
            clearColumn(column);
            columns.remove(column);
            saveColumns();
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Location to = event.getTo();
        if (to == null) return;

        BorderColumn column = findColumnAt(to);
        if (column == null) return;

        if (to.getY() > column.y()) {
            event.setTo(event.getFrom());
        }
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        if (event.getCause() != PlayerTeleportEvent.TeleportCause.ENDER_PEARL) return;

        Location to = event.getTo();
        if (to == null) return;

        BorderColumn column = findColumnAt(to);
        if (column == null) return;

        if (to.getY() > column.y()) {
            event.setCancelled(true);
            event.getPlayer().getInventory().addItem(new ItemStack(Material.ENDER_PEARL, 1));
        }
    }

    @EventHandler
    public void onVehicleMove(VehicleMoveEvent event) {
        if (!(event.getVehicle() instanceof Boat boat)) return;

        Location to = event.getTo();
        if (to == null) return;

        for (BorderColumn column : columns) {
            if (!isNearColumn(to, column, 1.25)) continue;

            boat.eject();
            boat.remove();
            return;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;
        if (!isAdmin(player)) return true;

        if (args.length == 0) {
            openMenu(player);
            return true;
        }

        String sub = args[0].toLowerCase();

        if (sub.equals("give")) {
            Player target = player;
            int amount = 1;

            // The second argument is first tried as an exact online player name, then as an
            // amount: "give 5" gives 5 to the sender, "give <name> 3" gives 3 to that player, and
            // "give abc" gives 1 to the sender.
            if (args.length >= 2) {
                Player found = Bukkit.getPlayerExact(args[1]);
                if (found != null) {
                    target = found;
                    if (args.length >= 3) {
                        try {
                            amount = Integer.parseInt(args[2]);
                        } catch (NumberFormatException ignored) {
                            amount = 1;
                        }
                    }
                } else {
                    try {
                        amount = Integer.parseInt(args[1]);
                    } catch (NumberFormatException ignored) {
                        amount = 1;
                    }
                }
            }

            // Amounts below 1 become 1; addItem spreads larger amounts over stacks, and whatever
            // does not fit is not given.
            if (amount < 1) amount = 1;
            target.getInventory().addItem(createBorderItem(amount));
            return true;
        }

        if (sub.equals("menu")) {
            openMenu(player);
            return true;
        }

        openMenu(player);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return List.of("give", "menu");
        }
        return List.of();
    }
}
