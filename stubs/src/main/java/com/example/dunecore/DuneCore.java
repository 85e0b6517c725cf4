// Stand-in for the DuneCore plugin.
package com.example.dunecore;

import java.util.List;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class DuneCore extends JavaPlugin {
    public ItemStack createMinedSpice(Player player, int amount, Location location, boolean rare) {
        return tag(new ItemStack(Material.ORANGE_DYE, amount), "item", "spice", "quality", rare ? "rare" : "common");
    }

    public List<ItemStack> createFactionKit(String faction) {
        return List.of(tag(new ItemStack(Material.IRON_SWORD), "faction", faction),
                tag(new ItemStack(Material.BREAD, 16), "faction", faction));
    }

    private static ItemStack tag(ItemStack item, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2)
            item.getItemMeta().getPersistentDataContainer().set(new NamespacedKey("dunerealms", pairs[i]),
                    PersistentDataType.STRING, pairs[i + 1]);
        return item;
    }
}
