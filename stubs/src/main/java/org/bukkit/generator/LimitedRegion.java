// Bukkit API stand-in.
package org.bukkit.generator;

import org.bukkit.*;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

public class LimitedRegion {
    private final World world;
    private final int chunkX, chunkZ;

    public LimitedRegion(World world, int chunkX, int chunkZ) {
        this.world = world;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public boolean isInRegion(int x, int y, int z) {
        return Math.abs((x >> 4) - chunkX) <= 1 && Math.abs((z >> 4) - chunkZ) <= 1
                && y >= world.getMinHeight() && y < world.getMaxHeight();
    }

    /**
     * These accessors never call isInRegion, so any world block is reachable; Bukkit's throw
     * outside the region.
     */
    public int getHighestBlockYAt(int x, int z) { return world.getHighestBlockYAt(x, z); }

    public void setType(int x, int y, int z, Material material) { world.setType(x, y, z, material); }

    public void setBlockData(int x, int y, int z, BlockData data) { world.setBlockData(x, y, z, data); }

    public BlockState getBlockState(int x, int y, int z) { return world.getBlockAt(x, y, z).getState(); }
}
