package com.example.duneterrain;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;

/**
 * Sand dunes over sandstone, orange terracotta spice squares and tiered rock plateaus. Formations
 * lie 200 to 300 apart with radii 16 to 40 and scale 0.03; the dunes rise 6 either side of 64.
 */
final class ArrakisGenerator extends ChunkGenerator {
    private final DuneTerrain plugin;
    private final HarkonnenFortress fortress;
    private final Map<List<Long>, Formation> formations = new ConcurrentHashMap<>();

    ArrakisGenerator(DuneTerrain plugin, HarkonnenFortress fortress) {
        this.plugin = plugin;
        this.fortress = fortress;
    }

    // What a plateau's columns share, worked out once per formation.
    private record Formation(long seed, int count, int step, int floor) {}

    private Formation formation(long cellX, long cellZ) {
        return formations.computeIfAbsent(List.of(cellX, cellZ), k -> {
            long seed = RockPlateaus.formationSeed(cellX, cellZ);
            int count = RockPlateaus.count(seed, plugin.getConfig().getInt("rock-plateaus.levels", 3));
            RockPlateaus.Shape shape = RockPlateaus.shape(seed, RockPlateaus.centerX(cellX, 200, 300),
                    RockPlateaus.centerZ(cellZ, 200, 300), RockPlateaus.radius(seed, 16, 40), 0.03);
            // Tiers share 12 blocks of height.
            return new Formation(seed, count, RockPlateaus.interval(plugin.getConfig().getInt("rock-plateaus.interval", 4),
                    12, count), RockPlateaus.highestGround(shape, 64, 6));
        });
    }

    @Override
    public void generateNoise(WorldInfo world, Random random, int chunkX, int chunkZ, ChunkData data) {
        int spacing = DenseSpice.spacing(plugin);
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
            int worldX = chunkX * 16 + x, worldZ = chunkZ * 16 + z;
            int ground = 64 + (int) Math.round(RockPlateaus.terrain(worldX, worldZ, 0.03) * 6);
            for (int y = world.getMinHeight(); y <= ground; y++)
                data.setBlock(x, y, z, y > ground - 3 ? Material.SAND : Material.SANDSTONE);
            if (DenseSpice.contains(world.getSeed(), worldX, worldZ, spacing))
                data.setBlock(x, ground, z, Material.ORANGE_TERRACOTTA);

            double depth = RockPlateaus.regionDepth(worldX, worldZ, 200, 300, 16, 40, 0.03);
            // Below 0.025 both the lower terraces and the levels are 0.
            if (depth < 0.025) continue;
            // The column's own cell, as wide as the mean gap, holds its formation. Spires rise up to 24.
            Formation f = formation(Math.floorDiv(worldX, 250), Math.floorDiv(worldZ, 250));
            int level = RockPlateaus.level(depth, f.count());
            int top = (level == 0 ? ground + RockPlateaus.lowerTerrace(depth) : f.floor() + level * f.step())
                    + RockPlateaus.spireRise(f.seed(), worldX, worldZ, depth, 24);
            for (int y = ground + 1; y <= top; y++) data.setBlock(x, y, z, Material.TERRACOTTA);
        }
    }

    @Override
    public List<BlockPopulator> getDefaultPopulators(World world) { return List.of(fortress); }
}
