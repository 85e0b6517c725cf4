// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.*;

public class Inventory {
    private final List<ItemStack> contents = new ArrayList<>();

    /**
     * Appends without stacking or a size limit, unlike Bukkit.
     */
    public void addItem(ItemStack... items) { contents.addAll(List.of(items)); }

    public List<ItemStack> getContents() { return contents; }
}
