// Bukkit API stand-in.
package org.bukkit.generator;

import java.util.*;

import org.bukkit.*;

public abstract class ChunkGenerator {
    public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {}

    /**
     * Immutable here, unlike the new ArrayList Bukkit returns.
     */
    public List<BlockPopulator> getDefaultPopulators(World world) { return List.of(); }

    public static class ChunkData {
        private final World world;
        private final int chunkX, chunkZ;

        public ChunkData(World world, int chunkX, int chunkZ) {
            this.world = world;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }

        public void setBlock(int x, int y, int z, Material material) {
            // Writes straight into the world, while Bukkit buffers chunk data.
            world.setType(chunkX * 16 + x, y, chunkZ * 16 + z, material);
        }
    }
}
