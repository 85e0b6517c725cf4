// Bukkit API stand-in.
package org.bukkit.event.world;

import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootTable;

public class LootGenerateEvent extends Event {
    private final LootTable table;
    private List<ItemStack> loot;

    public LootGenerateEvent(LootTable table, List<ItemStack> loot) {
        this.table = table;
        this.loot = loot;
    }

    public LootTable getLootTable() { return table; }

    public List<ItemStack> getLoot() { return loot; }

    /**
     * Swaps in the given list, even null; Bukkit's copies the items into its own list.
     */
    public void setLoot(List<ItemStack> loot) { this.loot = loot; }
}
