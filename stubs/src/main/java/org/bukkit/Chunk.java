// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Chunk is an interface in Bukkit; here it is a class.
 */
public class Chunk {
    private final World world;
    private final int x, z;
    private final PersistentDataContainer container = new PersistentDataContainer();
    final Material[] types;
    boolean populated, loaded;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
        types = new Material[256 * (world.getMaxHeight() - world.getMinHeight())];
    }

    public World getWorld() { return world; }

    public int getX() { return x; }

    public int getZ() { return z; }

    public PersistentDataContainer getPersistentDataContainer() { return container; }

    public boolean isLoaded() { return loaded; }
}
