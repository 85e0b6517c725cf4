// Bukkit API stand-in.
package org.bukkit;

import java.util.*;

import org.bukkit.loot.LootTable;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static final Map<NamespacedKey, LootTable> lootTables = new HashMap<>();
    private static BukkitScheduler scheduler;
    private static PluginManager pluginManager;

    static { reset(); }

    /** Host: starts an empty server. */
    public static void reset() {
        scheduler = new BukkitScheduler();
        pluginManager = new PluginManager();
        lootTables.clear();
    }

    public static BukkitScheduler getScheduler() { return scheduler; }

    public static PluginManager getPluginManager() { return pluginManager; }

    public static LootTable getLootTable(NamespacedKey key) { return lootTables.get(key); }

    /** Host: makes a loot table known, as a data pack does. */
    public static void addLootTable(LootTable table) { lootTables.put(table.getKey(), table); }
}
