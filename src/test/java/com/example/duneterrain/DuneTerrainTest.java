/*
 * Holds the server setup both test classes share, and checks config loading, terrain, fortress
 * placement and fortress loot. start wipes the static server and the data-folder config, enables
 * DuneCore first when a folder is given, then loads DuneTerrain from the compiled classes. arrakis
 * builds a seed-1 world on the plugin's generator, whose chunks are generated only when first
 * touched. Expected heights are recomputed through RockPlateaus with the generator's own
 * constants.
 */
package com.example.duneterrain;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.block.data.Directional;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;

class DuneTerrainTest {
    static final long SEED = 1;
    static final File CORE = new File("stubs/dunecore");
    /**
     * With rarity 1, chunks (0, 0) and (1, 0) hold fortresses, while the default of 1000 leaves
     * (0, 0) as plain sand at 64, as the plateau test shows.
     */
    private static final String EVERY_CHUNK = "harkonnen-fortress:\n  rarity: 1\n";

    /** Starts the server as the start script does, with this config.yml and DuneCore, if any. */
    static DuneTerrain start(String config, File core) throws Exception {
        // Clears the plugins, listeners, scheduled tasks and loot tables left by an earlier test.
        Bukkit.reset();
        Path file = Path.of("target/DuneTerrain/config.yml");
        // Deleted first, so a null config leaves saveDefaultConfig to write the default, as the
        // first test checks.
        Files.deleteIfExists(file);
        if (config != null) Files.writeString(Files.createDirectories(file.getParent()).resolve("config.yml"), config);
        PluginManager plugins = Bukkit.getPluginManager();
        if (core != null) plugins.enablePlugin(plugins.loadPlugin(core));
        DuneTerrain plugin = (DuneTerrain) plugins.loadPlugin(new File("target/classes"));
        plugins.enablePlugin(plugin);
        return plugin;
    }

    /**
     * Each call makes a new world and a new generator, so no chunk, entity or cached formation is
     * shared.
     */
    static World arrakis(DuneTerrain plugin) { return new World("arrakis", SEED, plugin.getDefaultWorldGenerator("arrakis", null)); }

    /** The fortress chest of chunk (chunkX, 0) in a new world; the roof's top is 9 above the mid floor. */
    private static Chest chest(DuneTerrain plugin, int chunkX) {
        World world = arrakis(plugin);
        world.getChunkAt(chunkX, 0);
        // The roof at (x, 8) is the column's highest block, so y is the mid floor. For chunk 0, x
        // = 8 and the chest sits at (11, y - 5, 11), the same chest block the fortress test
        // checks.
        int x = chunkX * 16 + 8, y = world.getHighestBlockYAt(x, 8) - 9;
        return (Chest) world.getBlockAt(x + 3, y - 5, 11).getState();
    }

    private static List<String> items(List<ItemStack> items) {
        return items.stream().map(i -> i.getType() + " x" + i.getAmount() + (i.hasItemMeta() ? " " + i.getItemMeta()
                .getPersistentDataContainer().get(new NamespacedKey("dunerealms", "faction"), PersistentDataType.STRING) : "")).toList();
    }

    @Test
    void loadsThroughPluginYmlWithDefaultsThatItsDataFolderOverrides() throws Exception {
        DuneTerrain plugin = start(null, null);
        assertTrue(plugin.isEnabled() && Files.exists(Path.of("target/DuneTerrain/config.yml")));
        // The other tests rest on the other defaults.
        assertEquals(List.of(4, 1000), Stream.of("dense-spice.yield", "harkonnen-fortress.rarity")
                .map(key -> plugin.getConfig().getInt(key, 0)).toList());
        assertEquals(9, start("dense-spice:\n  yield: 9\n", null).getConfig().getInt("dense-spice.yield", 0));
    }

    @Test
    void plateauColumnIsRockUpToItsLevelWhileADuneColumnIsSand() throws Exception {
        World world = arrakis(start(null, null));
        long seed = RockPlateaus.formationSeed(0, 0);
        int x = (int) RockPlateaus.centerX(0, 200, 300), z = (int) RockPlateaus.centerZ(0, 200, 300), n = RockPlateaus.count(seed, 3);
        double depth = RockPlateaus.regionDepth(x, z, 200, 300, 16, 40, 0.03);
        int ground = 64 + (int) Math.round(RockPlateaus.terrain(x, z, 0.03) * 6);
        // Only the generator's tier branch is repeated here. This holds only while the centre lies
        // in cell (0, 0), which is 250 wide, and its level is above 0 with the defaults of 3
        // levels and interval 4.
        int top = RockPlateaus.highestGround(RockPlateaus.shape(seed, x, z, RockPlateaus.radius(seed, 16, 40), 0.03), 64, 6)
                + RockPlateaus.level(depth, n) * RockPlateaus.interval(4, 12, n) + RockPlateaus.spireRise(seed, x, z, depth, 24);
        world.getChunkAt(x >> 4, z >> 4);
        world.getChunkAt(0, 0);
        assertEquals(List.of(top, 64), List.of(world.getHighestBlockYAt(x, z), world.getHighestBlockYAt(0, 0)));
        // With the origin's ground at 64, y 62 to 64 is sand and 61 = 64 - 3 is the highest
        // sandstone.
        assertEquals(List.of(Material.TERRACOTTA, Material.SANDSTONE, Material.SAND),
                List.of(world.getType(x, ground + 1, z), world.getType(0, 61, 0), world.getType(0, 62, 0)));
    }

    @Test
    void fortressStandsInAChunkThatPassesAttemptUnlessDisabled() throws Exception {
        World world = arrakis(start(EVERY_CHUNK, null));
        world.getChunkAt(0, 0);
        int y = world.getHighestBlockYAt(8, 8) - 9;
        assertEquals(List.of(Material.SANDSTONE, Material.SANDSTONE, Material.AIR, Material.CHEST), List.of(world.getType(14, y + 1, 9),
                world.getType(8, y - 6, 10), world.getType(10, y + 2, 10), world.getType(11, y - 5, 11)));
        assertEquals(BlockFace.NORTH, ((Directional) world.getBlockData(8, y + 4, 0)).getFacing());
        // The enabled: false line is indented under harkonnen-fortress, so it turns off the
        // fortress that rarity 1 would place.
        world = arrakis(start(EVERY_CHUNK + "  enabled: false\n", null));
        world.getChunkAt(0, 0);
        assertEquals(Material.SAND, world.getHighestBlockAt(8, 8).getType());
    }

    @Test
    void chestTakesTheKnownTableWithASeedOfWorldAndChunkElseDuneCoresKitElseASwordAndBread() throws Exception {
        DuneTerrain plugin = start(EVERY_CHUNK, CORE);
        assertEquals(List.of("IRON_SWORD x1 Harkonnen", "BREAD x16 Harkonnen"), items(chest(plugin, 0).getSnapshotInventory().getContents()));
        Bukkit.addLootTable(() -> HarkonnenFortress.LOOT);
        Chest chest = chest(plugin, 0);
        assertEquals(List.of("Old Harkveen Fortress", HarkonnenFortress.LOOT), List.of(chest.getCustomName(), chest.getLootTable().getKey()));
        // With a loot table set, the chest stays empty. Its seed repeats for the same chunk in a
        // new world and changes with the chunk.
        assertTrue(chest.getSnapshotInventory().getContents().isEmpty());
        assertEquals(chest.getSeed(), chest(plugin, 0).getSeed());
        assertNotEquals(chest.getSeed(), chest(plugin, 1).getSeed());
        // A fresh start drops the registered table and DuneCore, so the fallback of a sword and 8
        // untagged bread is used.
        assertEquals(List.of("IRON_SWORD x1", "BREAD x8"), items(chest(start(EVERY_CHUNK, null), 0).getSnapshotInventory().getContents()));
    }

    @Test
    void fortressLootGetsTheKitAndOtherLootIsLeftAlone() throws Exception {
        start(null, CORE);
        LootGenerateEvent fortress = new LootGenerateEvent(() -> HarkonnenFortress.LOOT, new ArrayList<>(List.of(new ItemStack(Material.BREAD))));
        // An immutable list, so any attempt to add to loot that isn't from the fortress table
        // would throw.
        LootGenerateEvent other = new LootGenerateEvent(() -> new NamespacedKey("minecraft", "chests/desert_pyramid"), List.of());
        Bukkit.getPluginManager().callEvent(fortress);
        Bukkit.getPluginManager().callEvent(other);
        assertEquals(List.of("BREAD x1", "IRON_SWORD x1 Harkonnen", "BREAD x16 Harkonnen"), items(fortress.getLoot()));
        assertEquals(List.of(), other.getLoot());
    }
}
