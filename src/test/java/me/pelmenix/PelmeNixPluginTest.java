/*
 * Tests a plug-in that keeps columns of border blocks. Before each test it loads the plug-in into
 * an emptied server, adds one world and two players, and has the admin place a border block at 5
 * 64 5. The tests then drive the plug-in only through fired events, its borderblockrobin command
 * and server ticks. Helpers build each event, dispatch it and report whether a listener cancelled
 * it. Other helpers read the config file in the temporary folder or restart the plug-in with a
 * written config. Assertions check blocks, inventories, open views, particle counts and whether
 * entities are still valid.
 */
package me.pelmenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Boat;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in as the stand-in server loads it from plugin.yml: events, commands, ticks. */
final class PelmeNixPluginTest {

    /**
     * Server folder the plug-in loads from; its config lives at plugins/PelmeNix/config.yml under
     * it, and JUnit gives each test a fresh one.
     */
    @TempDir
    Path root;
    private World world;
    private JavaPlugin plugin;
    private Player admin;
    private Player bob;

    @BeforeEach
    void enable() throws Exception {
        // Drops the previous test's plugin manager, worlds, players and scheduled tasks, so no
        // listener or task carries over.
        Bukkit.reset();
        world = Bukkit.addWorld("world");
        load();
        admin = Bukkit.addPlayer("admin", at(0, 64));
        // This tag is what separates the two players in the tests: bob, without it, is refused the
        // menu and placing.
        admin.getScoreboardTags().add("admin");
        bob = Bukkit.addPlayer("bob", at(0, 64));
        // Saves the column 5 64 5 that every test starts from; whether this event was cancelled is
        // ignored.
        placeCancelled(admin, 5, 64);
    }

    /** x = z, as at the column 5 64 5 that each test starts with. */
    private Location at(double xz, double y) {
        return new Location(world, xz, y, xz);
    }

    private Material type(int y) {
        return world.getBlockAt(5, y, 5).getType();
    }

    private boolean run(CommandSender sender, String... args) {
        // PluginCommand.execute sends the usage to the sender and returns false whenever the
        // executor returns false.
        return plugin.getCommand("borderblockrobin").execute(sender, "borderblockrobin", args);
    }

    private boolean cancelled(Event event) {
        // Each event is built fresh, so its cancelled flag starts false and only a listener can
        // set it.
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private boolean placeCancelled(Player player, int x, int y) {
        // The item always comes from the admin's give, even when bob is the placer.
        run(admin, "give");
        ItemStack item = admin.getInventory().getItem(0);
        // Emptying slot 0 keeps later gives from stacking onto this item, so slot 0 holds only
        // what the next give hands out.
        admin.getInventory().setItem(0, null);
        // The block is at x = z, so it joins column 5 only when x is 5.
        return cancelled(new BlockPlaceEvent(world.getBlockAt(x, y, x), item, player));
    }

    private boolean breakCancelled(int y) {
        return cancelled(new BlockBreakEvent(world.getBlockAt(5, y, 5), admin));
    }

    private boolean click(int slot) {
        // A bare command opens the menu, so the click goes to a view freshly opened for the admin.
        run(admin);
        return cancelled(new InventoryClickEvent(admin.getOpenInventory(), admin, slot));
    }

    private String level() {
        run(admin);
        // Reopens the menu and drops the first 11 characters of slot 13's first lore line, leaving
        // values such as 10 / 10 or None.
        return admin.getOpenInventory().getTopInventory().getItem(13).getItemMeta().getLore().get(0).substring(11);
    }

    private boolean pearlCancelled(double y, TeleportCause cause) {
        // bob moves from 8 64 8 to the column centre 5.5 y 5.5; y decides between the block height
        // and above it.
        return cancelled(new PlayerTeleportEvent(bob, at(8, 64), at(5.5, y), cause));
    }

    private String config() throws Exception {
        return Files.readString(root.resolve("plugins/PelmeNix/config.yml"));
    }

    private void restart(String config) throws Exception {
        // Disabling first stops the old instance before its file is overwritten; the new load then
        // reads the written text.
        Bukkit.getPluginManager().disablePlugin(plugin);
        Files.writeString(root.resolve("plugins/PelmeNix/config.yml"), config);
        load();
    }

    private void load() throws Exception {
        plugin = Bukkit.getPluginManager().loadPlugin(getClass().getClassLoader(), root.toFile());
    }

    @Test
    void enableWritesConfigAndSetsStoredBlocksAndDisableStopsTasks() throws Exception {
        assertTrue(config().contains("particle-level: 5"));
        // Clearing the stored block and restarting shows that enable puts the saved type back;
        // after disabling, one tick must place no barrier at 65, draw no particles and leave the
        // pearl valid.
        world.getBlockAt(5, 64, 5).setType(Material.AIR, false);
        restart(config());
        assertEquals(Material.RED_CONCRETE, type(64));
        Bukkit.getPluginManager().disablePlugin(plugin);
        EnderPearl pearl = world.addEntity(new EnderPearl(at(5.5, 80), bob));
        Bukkit.tick(1);
        assertEquals(Material.AIR, type(65));
        assertEquals(0, world.getParticleCount());
        assertTrue(pearl.isValid());
    }

    @Test
    void giveHandsTaggedItemsToTheSenderOrANamedPlayer() {
        run(admin, "give", "3");
        assertEquals(3, admin.getInventory().getItem(0).getAmount());
        assertEquals("§cBorder Block", admin.getInventory().getItem(0).getItemMeta().getDisplayName());
        assertEquals("§8Type: Red Concrete", admin.getInventory().getItem(0).getItemMeta().getLore().get(1));
        run(admin, "give", "bob", "4");
        // The totals of 5 below mean the malformed and negative amounts still added items rather
        // than being refused.
        run(admin, "give", "bob", "x");
        run(admin, "give", "x");
        run(admin, "give", "-2");
        assertEquals(5, bob.getInventory().getItem(0).getAmount());
        assertEquals(5, admin.getInventory().getItem(0).getAmount());
    }

    @Test
    void anyWordOpensTheMenuForAdminsOnly() {
        assertTrue(run(admin, "what"));
        assertEquals("§4PelmeNix Menu", admin.getOpenInventory().getTitle());
        assertTrue(run(bob, "menu"));
        // This sender fails the test if it gets any message, so a true result with no message
        // means no usage was sent.
        assertTrue(run(message -> fail(message)));
        assertNull(bob.getOpenInventory());
    }

    @Test
    void tabCompletesTheSubCommand() {
        // A single empty argument is expected to offer both sub-commands, in this order.
        assertEquals(List.of("give", "menu"), plugin.getCommand("borderblockrobin").tabComplete(admin, "b", new String[] {""}));
    }

    @Test
    void slotElevenSwitchesTheBorderType() throws Exception {
        run(admin, "give");
        // Slot 11 is expected to change the placed column, the given item in slot 0 and the first
        // config key all to the wall type.
        assertTrue(click(11));
        assertEquals(Material.RED_NETHER_BRICK_WALL, type(64));
        assertEquals(Material.RED_NETHER_BRICK_WALL, admin.getInventory().getItem(0).getType());
        assertTrue(config().startsWith("border-type: RED_NETHER_BRICK_WALL"));
    }

    @Test
    void particleSlotsKeepTheLevelInRangeAndSlotFifteenCloses() throws Exception {
        // Slot 30 is expected to be cancelled too, although it is not one of the buttons the other
        // tests press.
        assertTrue(click(30));
        assertTrue(click(14));
        assertTrue(config().contains("particle-level: 6"));
        for (int i = 0; i < 5; i++) click(14);
        assertEquals("10 / 10", level());
        // From 10, eleven lowers would pass zero; the level is expected to stop at None rather
        // than go negative.
        for (int i = 0; i < 11; i++) click(12);
        assertEquals("None", level());
        Bukkit.tick(1);
        assertEquals(0, world.getParticleCount());
        click(15);
        assertNull(admin.getOpenInventory());
    }

    @Test
    void placingMakesOneSavedColumnAXzForAdminsOnly() throws Exception {
        // bob's placement is refused, the admin's goes through and is saved as world|7|64|7, and a
        // second block in column 5 at y 70 is refused.
        assertTrue(placeCancelled(bob, 7, 64));
        assertFalse(placeCancelled(admin, 7, 64));
        assertEquals(Material.RED_CONCRETE, world.getBlockAt(7, 64, 7).getType());
        assertTrue(config().contains("world|7|64|7"));
        assertTrue(placeCancelled(admin, 5, 70));
    }

    @Test
    void barrierTaskFillsTheColumnsAirButTheBorderHeight() {
        // With the border block gone, one tick should fill every y from -64 to 319 with barriers
        // except 64, the saved height, and 90, which holds a torch.
        world.getBlockAt(5, 64, 5).setType(Material.AIR, false);
        world.getBlockAt(5, 90, 5).setType(Material.REDSTONE_TORCH, false);
        Bukkit.tick(1);
        for (int y = -64; y < 320; y++) {
            assertEquals(y == 64 ? Material.AIR : y == 90 ? Material.REDSTONE_TORCH : Material.BARRIER, type(y));
        }
    }

    @Test
    void particlesAreDenserAtAHigherLevel() {
        Bukkit.tick(1);
        int atFive = world.getParticleCount();
        for (int i = 0; i < 5; i++) click(14);
        Bukkit.tick(10);
        // Integer maths: if one tick at level five draws 100, ten ticks at level ten must add more
        // than 150.
        assertTrue(atFive > 0 && world.getParticleCount() - atFive > atFive * 3 / 2);
    }

    @Test
    void onlyTheBorderBlockBrokenInCreativeRemovesTheColumn() throws Exception {
        // In survival both the border block and a barrier are protected; in creative a broken
        // barrier comes back within ten ticks, and only breaking the border block at 64 clears the
        // column and the saved list.
        assertTrue(breakCancelled(64));
        assertTrue(breakCancelled(100));
        admin.setGameMode(GameMode.CREATIVE);
        assertFalse(breakCancelled(100));
        Bukkit.tick(10);
        assertEquals(Material.BARRIER, type(100));
        assertFalse(breakCancelled(64));
        assertEquals(Material.AIR, type(64));
        assertEquals(Material.AIR, type(100));
        assertTrue(config().contains("borders: []"));
    }

    @Test
    void movesIntoAColumnAboveItsHeightAreSentBack() {
        PlayerMoveEvent above = new PlayerMoveEvent(bob, at(8, 64), at(5.5, 64.5));
        PlayerMoveEvent level = new PlayerMoveEvent(bob, at(8, 64), at(5.5, 64));
        cancelled(above);
        cancelled(level);
        // The move to y 64.5 is sent back to x 8, while the move at the block height keeps its
        // target of 5.5.
        assertEquals(8, above.getTo().getX());
        assertEquals(5.5, level.getTo().getX());
    }

    @Test
    void onlyPearlTeleportsAboveAColumnAreCancelledAndRefunded() {
        // A pearl landing at the block height and a plugin teleport above it both pass with no
        // refund; only the pearl above the column is cancelled and refunded.
        assertFalse(pearlCancelled(64, TeleportCause.ENDER_PEARL));
        assertFalse(pearlCancelled(70, TeleportCause.PLUGIN));
        assertNull(bob.getInventory().getItem(0));
        assertTrue(pearlCancelled(70, TeleportCause.ENDER_PEARL));
        assertEquals(Material.ENDER_PEARL, bob.getInventory().getItem(0).getType());
    }

    @Test
    void pearlTaskTakesBackFlyingPearlsAboveAColumnOnly() {
        // At 6.2 this pearl is in block 6 6, beside the column, yet it is expected to be taken, so
        // the check reaches past the column's own block.
        EnderPearl above = world.addEntity(new EnderPearl(at(6.2, 80), bob));
        EnderPearl level = world.addEntity(new EnderPearl(at(5.5, 64), bob));
        Bukkit.tick(1);
        assertFalse(above.isValid());
        assertTrue(level.isValid());
        assertEquals(1, bob.getInventory().getItem(0).getAmount());
    }

    @Test
    void boatsWithinOneAndAQuarterAreEmptiedAndRemoved() {
        Boat near = new Boat(at(9, 64), bob);
        Boat far = new Boat(at(9, 64), bob);
        // From the column centre 5.5, 6.7 is 1.2 away, inside the one and a quarter named by the
        // test, and 6.8 is 1.3 away.
        cancelled(new VehicleMoveEvent(near, at(6.7, 64)));
        cancelled(new VehicleMoveEvent(far, at(6.8, 64)));
        assertFalse(near.isValid());
        assertNull(near.getPassenger());
        assertTrue(far.isValid());
    }

    @Test
    void restartReadsColumnsTypeAndLevelWithFallbacks() throws Exception {
        // Malformed entries world|1|2 and world|a|2|3 are expected to be skipped while
        // world|5|64|5 still loads; STONE and BARRIER fall back to red concrete, 15 is capped at
        // 10, and -3 gives None.
        restart("border-type: RED_NETHER_BRICK_WALL\nparticle-level: 3\nborders: [world|1|2, world|a|2|3, world|5|64|5]\n");
        assertEquals(Material.RED_NETHER_BRICK_WALL, type(64));
        assertEquals("3 / 10", level());
        for (String type : List.of("STONE", "BARRIER")) {
            restart("border-type: " + type + "\nparticle-level: 15\nborders: [world|5|64|5]\n");
            assertEquals(Material.RED_CONCRETE, type(64));
        }
        assertEquals("10 / 10", level());
        restart("particle-level: -3\n");
        assertEquals("None", level());
    }
}
