/*
 * Builds a sandstone fortress into rare surface chunks of the arrakis world during generation,
 * with the surface line as its middle floor, giving one storey below and one above. populate picks
 * chunks through attempt and checks height and footprint. It then carves the shell, roof, pillars,
 * doorway and stair, and places the chest, banner and lantern. If the table under LOOT is
 * registered, the chest gets it and loot appends the faction kit when it rolls; otherwise kit's
 * items go in at build time.
 */
package com.example.duneterrain;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootTable;
import org.bukkit.plugin.Plugin;

final class HarkonnenFortress extends BlockPopulator implements Listener {
    /**
     * Shared by the chest's loot table and the loot handler that recognises it.
     */
    static final NamespacedKey LOOT =
            new NamespacedKey("dunerealms", "chests/old-harkonnen-fortress");
    private final DuneTerrain plugin;

    HarkonnenFortress(DuneTerrain plugin) { this.plugin = plugin; }

    /**
     * Passes about one chunk in every rarity, chosen by hashing the chunk coordinates with the
     * seed. The default of 1000 gives roughly one in a thousand; a rarity below 1 counts as 1,
     * which passes every chunk.
     */
    static boolean attempt(long seed, int cx, int cz, int rarity) {
        return Math.floorMod(DenseSpice.mix(seed ^ (cx * -7046029254386353131L)
                ^ (cz * -4417276706812531889L) ^ 0x4841524b4f4e4e45L), Math.max(1, rarity)) == 0;
    }

    public void populate(WorldInfo world, Random random, int cx, int cz, LimitedRegion r) {
        if (!world.getName().equalsIgnoreCase("arrakis")
                || !plugin.getConfig().getBoolean("harkonnen-fortress.enabled", true)
                || !attempt(world.getSeed(), cx, cz,
                plugin.getConfig().getInt("harkonnen-fortress.rarity", 1000))) return;

        // Uses the centre column of the chunk; y becomes the middle floor.
        int x = cx * 16 + 8, z = cz * 16 + 8, y = r.getHighestBlockYAt(x, z);
        // Leaves room from the base floor at y - 6 to the top roof layer at y + 9.
        if (y - 7 <= world.getMinHeight() || y + 10 >= world.getMaxHeight()) return;
        // Four probes just outside the walls must lie in the writable region and within six blocks
        // of the centre height, or nothing is built.
        for (int dx : new int[]{-7, 7}) for (int dz : new int[]{-8, 8})
            if (!r.isInRegion(x + dx, y, z + dz) || Math.abs(r.getHighestBlockYAt(x + dx, z + dz) - y) > 6) return;

        for (int dx = -6; dx <= 6; dx++) for (int dz = -7; dz <= 7; dz++) for (int dy = -6; dy <= 6; dy++) {
            // The shell is the floors at dy -6, 0 and 6 plus the walls at |dx| 6 and |dz| 7.
            // Everything inside is cleared to air, including the ground in the lower storey.
            boolean shell = dy == -6 || dy == 0 || dy == 6 || Math.abs(dx) == 6 || Math.abs(dz) == 7;
            // Java's % keeps the sign, but -5 % 5 is still 0, so cracked bricks fall wherever dx +
            // dz + dy is any multiple of five.
            Material m = shell ? (((dx + dz + dy) % 5 == 0)
                    ? Material.CRACKED_POLISHED_BLACKSTONE_BRICKS : Material.SANDSTONE) : Material.AIR;
            r.setType(x + dx, y + dy, z + dz, m);
        }
        // Three roof layers, each one block smaller per side: 11 by 13, 9 by 11, then 7 by 9.
        for (int level = 0; level < 3; level++)
            for (int dx = -5 + level; dx <= 5 - level; dx++) for (int dz = -6 + level; dz <= 6 - level; dz++)
                r.setType(x + dx, y + 7 + level, z + dz, Material.CUT_SANDSTONE);
        // Pillars fill the inside corners of the upper storey, up to just below its ceiling.
        for (int dx : new int[]{-5, 5}) for (int dz : new int[]{-6, 6})
            for (int dy = 1; dy <= 5; dy++) r.setType(x + dx, y + dy, z + dz, Material.POLISHED_BLACKSTONE_BRICKS);
        // Opens a three-high doorway in the north wall.
        for (int dy = 1; dy <= 3; dy++) r.setType(x, y + dy, z - 7, Material.AIR);

        // A stair runs from the middle floor at z + 4 down to y - 5 at z - 1. Clearing three
        // blocks above each step cuts the opening through the middle floor.
        for (int step = 0; step < 6; step++) {
            r.setType(x - 3, y - step, z + 4 - step, Material.SANDSTONE);
            for (int clear = 1; clear <= 3; clear++) r.setType(x - 3, y - step + clear, z + 4 - step, Material.AIR);
        }
        r.setType(x + 3, y - 5, z + 3, Material.CHEST);
        // The chest is a state snapshot; nothing on it takes effect until update.
        if (r.getBlockState(x + 3, y - 5, z + 3) instanceof Chest chest) {
            chest.setCustomName("Old Harkveen Fortress");
            LootTable table = Bukkit.getLootTable(LOOT);
            if (table != null) {
                chest.setLootTable(table);
                // Seeds the loot from the world seed and chunk coordinates, so a given chunk
                // always rolls the same loot.
                chest.setSeed(DenseSpice.mix(world.getSeed() ^ (cx ^ (long) cz << 32)));
            } else {
                for (ItemStack item : kit()) chest.getSnapshotInventory().addItem(item);
            }
            // Forces the state in without physics updates.
            chest.update(true, false);
        }
        // The banner hangs outside the north wall above the doorway, facing outward.
        r.setType(x, y + 4, z - 8, Material.RED_WALL_BANNER);
        BlockData banner = Material.RED_WALL_BANNER.createBlockData();
        ((Directional) banner).setFacing(BlockFace.NORTH);
        r.setBlockData(x, y + 4, z - 8, banner);
        r.setType(x + 3, y - 2, z + 3, Material.LANTERN);
    }

    /**
     * When DuneCore is enabled, asks it for the Harkonnen kit by reflection. A reflective failure
     * is logged, and that case or an absent or disabled DuneCore falls back to an iron sword and
     * eight bread.
     */
    private List<ItemStack> kit() {
        Plugin core = Bukkit.getPluginManager().getPlugin("DuneCore");
        if (core != null && core.isEnabled()) {
            try { return (List<ItemStack>) core.getClass().getMethod("createFactionKit", String.class).invoke(core, "Harkonnen"); }
            catch (ReflectiveOperationException ex) { plugin.getLogger().warning("Harkveen kit requires updated DuneCore: " + ex.getMessage()); }
        }
        return List.of(new ItemStack(Material.IRON_SWORD), new ItemStack(Material.BREAD, 8));
    }

    @EventHandler(ignoreCancelled = true)
    public void loot(LootGenerateEvent e) {
        // Loot from other tables passes through untouched.
        if (!e.getLootTable().getKey().equals(LOOT)) return;
        List<ItemStack> items = new ArrayList<>(e.getLoot());
        // The kit is added on top of whatever the table rolled.
        items.addAll(kit());
        e.setLoot(items);
    }
}
