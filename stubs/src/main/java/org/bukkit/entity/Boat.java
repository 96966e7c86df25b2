// Bukkit API stand-in (README).
package org.bukkit.entity;

import org.bukkit.Location;

public final class Boat extends Entity {

    private Entity passenger;

    public Boat(Location location, Entity passenger) {
        super(location);
        this.passenger = passenger;
    }

    public Entity getPassenger() { return passenger; }

    /**
     * Returns nothing here; Bukkit's eject returns whether a passenger left.
     */
    public void eject() {
        passenger = null;
    }
}
