// Bukkit API stand-in (README).
package org.bukkit.event.vehicle;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public final class VehicleMoveEvent extends Event {

    private final Entity vehicle;
    private final Location to;

    /**
     * Unlike Bukkit's, carries no starting location.
     */
    public VehicleMoveEvent(Entity vehicle, Location to) {
        this.vehicle = vehicle;
        this.to = to;
    }

    public Entity getVehicle() { return vehicle; }
    public Location getTo() { return to; }
}
