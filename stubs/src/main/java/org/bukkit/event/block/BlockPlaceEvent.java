// Bukkit API stand-in (README).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public final class BlockPlaceEvent extends Event {

    private final Block placed;
    private final ItemStack itemInHand;
    private final Player player;

    /**
     * Bukkit's event also holds the replaced state, the hand and a build flag.
     */
    public BlockPlaceEvent(Block placed, ItemStack itemInHand, Player player) {
        this.placed = placed;
        this.itemInHand = itemInHand;
        this.player = player;
    }

    public Block getBlockPlaced() { return placed; }
    public ItemStack getItemInHand() { return itemInHand; }
    public Player getPlayer() { return player; }
}
