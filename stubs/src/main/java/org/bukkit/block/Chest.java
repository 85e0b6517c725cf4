// Bukkit API stand-in.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.loot.LootTable;

/**
 * Chest is an interface in Bukkit; here it is a class.
 */
public class Chest extends BlockState {
    private final Inventory inventory = new Inventory();
    private String customName;
    private LootTable lootTable;
    private long seed;

    public Chest(Block block) { super(block); }

    public String getCustomName() { return customName; }

    public void setCustomName(String customName) { this.customName = customName; }

    public LootTable getLootTable() { return lootTable; }

    public void setLootTable(LootTable lootTable) { this.lootTable = lootTable; }

    public long getSeed() { return seed; }

    public void setSeed(long seed) { this.seed = seed; }

    public Inventory getSnapshotInventory() { return inventory; }
}
