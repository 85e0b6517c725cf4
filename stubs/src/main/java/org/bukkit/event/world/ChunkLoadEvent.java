// Bukkit API stand-in.
package org.bukkit.event.world;

import org.bukkit.*;
import org.bukkit.event.Event;

/**
 * Cancellable here through Event, unlike in Bukkit.
 */
public class ChunkLoadEvent extends Event {
    private final Chunk chunk;
    private final boolean newChunk;

    public ChunkLoadEvent(Chunk chunk, boolean newChunk) {
        this.chunk = chunk;
        this.newChunk = newChunk;
    }

    public Chunk getChunk() { return chunk; }

    public World getWorld() { return chunk.getWorld(); }

    public boolean isNewChunk() { return newChunk; }
}
