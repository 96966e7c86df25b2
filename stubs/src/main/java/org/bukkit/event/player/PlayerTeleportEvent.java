// Bukkit API stand-in (README).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class PlayerTeleportEvent extends PlayerMoveEvent {

    /**
     * Holds two of Bukkit's many teleport causes.
     */
    public enum TeleportCause {
        ENDER_PEARL, PLUGIN
    }

    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
        super(player, from, to);
        this.cause = cause;
    }

    public TeleportCause getCause() { return cause; }
}
