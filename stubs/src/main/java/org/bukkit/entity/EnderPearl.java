// Bukkit API stand-in (README).
package org.bukkit.entity;

import org.bukkit.Location;

public final class EnderPearl extends Entity {

    private final Entity shooter;

    public EnderPearl(Location location, Entity shooter) {
        super(location);
        this.shooter = shooter;
    }

    /**
     * Typed Entity here; Bukkit returns a ProjectileSource.
     */
    public Entity getShooter() { return shooter; }
}
