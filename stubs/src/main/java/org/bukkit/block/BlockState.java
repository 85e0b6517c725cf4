// Bukkit API stand-in: what update() stores, a block's state.
package org.bukkit.block;

import java.util.List;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public boolean update(boolean force, boolean applyPhysics) {
        block.getWorld().states.put(List.of(block.getX(), block.getY(), block.getZ()), this);
        return true;
    }
}
