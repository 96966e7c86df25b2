// Bukkit API stand-in (README).
package org.bukkit;

public enum Particle {
    DUST;

    public record DustOptions(Color color, float size) {
    }
}
