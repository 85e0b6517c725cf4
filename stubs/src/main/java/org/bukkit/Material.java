// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.block.data.*;

public enum Material {
    AIR, SAND, SANDSTONE, CUT_SANDSTONE, TERRACOTTA, ORANGE_TERRACOTTA, POLISHED_BLACKSTONE_BRICKS,
    CRACKED_POLISHED_BLACKSTONE_BRICKS, CHEST, LANTERN, RED_WALL_BANNER, IRON_SWORD, BREAD, ORANGE_DYE;

    public BlockData createBlockData() {
        // Chests get plain data here; Bukkit's are Directional.
        return this == RED_WALL_BANNER ? new Directional(this) : new BlockData(this);
    }
}
