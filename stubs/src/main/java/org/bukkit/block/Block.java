// Bukkit API stand-in.
package org.bukkit.block;

import java.util.List;

import org.bukkit.*;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public World getWorld() { return world; }

    public Material getType() { return world.getType(x, y, z); }

    public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }

    public Location getLocation() { return new Location(x, y, z); }

    /** What update() stored here, else a new state. */
    public BlockState getState() {
        // Returns the object update() stored, whereas Bukkit gives a new snapshot on each call.
        BlockState stored = world.states.get(List.of(x, y, z));
        return stored != null ? stored : getType() == Material.CHEST ? new Chest(this) : new BlockState(this);
    }
}
