// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {
    private final PersistentDataContainer container = new PersistentDataContainer();
    private Location location;

    /**
     * Returns the stored object itself; Bukkit returns a copy.
     */
    public Location getLocation() { return location; }

    public void teleport(Location location) { this.location = location; }

    public PersistentDataContainer getPersistentDataContainer() { return container; }
}
