// Bukkit API stand-in (README).
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {

    private Location location;
    private boolean dead;

    public Entity(Location location) {
        this.location = location;
    }

    public Location getLocation() { return location; }
    public boolean isValid() { return !dead; }
    public boolean isDead() { return dead; }

    /**
     * Returns nothing here; Bukkit's teleport returns whether it succeeded.
     */
    public void teleport(Location location) {
        this.location = location;
    }

    public void remove() {
        dead = true;
    }
}
