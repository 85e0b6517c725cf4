// Bukkit API stand-in.
package org.bukkit.generator;

import java.util.Random;

public abstract class BlockPopulator {
    /**
     * Abstract here; Bukkit gives it an empty body.
     */
    public abstract void populate(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, LimitedRegion region);
}
