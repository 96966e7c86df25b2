// Stand-in of a Bukkit world (README): blocks and entities in memory, particles only counted.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public final class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private int particles;

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    /**
     * Fixed at -64 and 320 here; Bukkit reports each world's own bounds.
     */
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }
    public int getParticleCount() { return particles; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    /** Removed entities have left the world. */
    public <T> List<T> getEntitiesByClass(Class<T> type) {
        return entities.stream().filter(entity -> entity.isValid() && type.isInstance(entity)).map(type::cast).toList();
    }

    public <T extends Entity> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra, T data) {
        particles += count;
    }
}
