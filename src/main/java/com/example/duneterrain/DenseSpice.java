/*
 * Marks the orange terracotta on the surface of each newly generated chunk in the world named
 * arrakis as a dense spice deposit, and makes those blocks pay out through the DuneCore plugin
 * instead of dropping normally. Deposits live in a per-chunk integer array under one key:
 * initialize fills it once, marked reads it, and consume removes entries. anchor places one
 * SIZE-wide square per spacing cell, and a seller villager is spawned at the square's centre.
 * Piston and explosion handlers keep listed blocks in place. Breaking is split: harvest at HIGHEST
 * strips normal drops, then reward at MONITOR either consumes the entry and drops the item or
 * cancels the break.
 */
package com.example.duneterrain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

final class DenseSpice implements Listener {
    /**
     * Side length of each square in blocks; anchor keeps the square at least 16 blocks inside its
     * cell on the low side.
     */
    private static final int SIZE = 30;
    private final DuneTerrain plugin;
    private final NamespacedKey ledger = new NamespacedKey("dunerealms", "rich-spice-deposits");

    DenseSpice(DuneTerrain plugin) {
        this.plugin = plugin;
    }

    /**
     * Xor-shift-multiply finalizer that spreads every input bit over the 64-bit result;
     * HarkonnenFortress reuses it for its chunk hashes.
     */
    static long mix(long hash) {
        hash = (hash ^ (hash >>> 30)) * -4658895280553007687L;
        hash = (hash ^ (hash >>> 27)) * -7723592293110705685L;
        return hash ^ (hash >>> 31);
    }

    /**
     * Returns the minimum x and z corner of the square for the spacing cell holding (x, z). Each
     * offset is drawn from [0, spacing - 62), so with spacing 128 the corner lies 16 to 81 blocks
     * into the cell and the square ends at least 17 blocks before the next cell. The z offset
     * rehashes h so the two axes differ.
     */
    static int[] anchor(long seed, int x, int z, int spacing) {
        // floorDiv maps negative coordinates to negative cells, e.g. x = -5 with spacing 512 gives
        // cell -1, not 0.
        int cx = Math.floorDiv(x, spacing);
        int cz = Math.floorDiv(z, spacing);
        long h = mix(seed ^ (cx * -7046029254386353131L) ^ (cz * -4417276706812531889L) ^ 0x44454e5345535049L);
        return new int[]{cx * spacing + 16 + Math.floorMod(h, spacing - SIZE - 32),
                cz * spacing + 16 + Math.floorMod(mix(h), spacing - SIZE - 32)};
    }

    /** The configured spacing, which the generator shares to lay out the squares. */
    static int spacing(DuneTerrain plugin) {
        // Values under 128 are raised to 128, so spacing - SIZE - 32 stays positive for floorMod
        // in anchor.
        return Math.max(128, plugin.getConfig().getInt("dense-spice.spacing", 512));
    }

    /**
     * The square never leaves its own cell, so checking only the cell that holds (x, z) is enough.
     */
    static boolean contains(long seed, int x, int z, int spacing) {
        int[] a = anchor(seed, x, z, spacing);
        return x >= a[0] && x < a[0] + SIZE && z >= a[1] && z < a[1] + SIZE;
    }

    // Packs the block height and its position inside the chunk into one int.
    static int encode(Block b) {
        // The low eight bits hold x and z within the chunk and the rest hold y + 2048. For y 64, x
        // 5, z -3: 2112 * 256 + 5 * 16 + 13 = 540765. Blocks in different chunks can share a
        // value, so a key only means something against its own chunk's ledger.
        return (b.getY() + 2048) * 256 + (b.getX() & 15) * 16 + (b.getZ() & 15);
    }

    private int[] entries(Chunk c) {
        // Chunks never scanned read as an empty array, the same as scanned chunks without
        // deposits.
        return c.getPersistentDataContainer().getOrDefault(ledger, PersistentDataType.INTEGER_ARRAY, new int[0]);
    }

    /**
     * Scans the chunk's whole ledger, so every break, place, piston and explosion check costs one
     * pass.
     */
    private boolean marked(Block b) {
        int key = encode(b);
        return Arrays.stream(entries(b.getChunk())).anyMatch(v -> v == key);
    }

    /**
     * Stores a copy without the key; if the key is absent, the same contents are written back.
     */
    private void consume(Block b) {
        int key = encode(b);
        b.getChunk().getPersistentDataContainer().set(ledger, PersistentDataType.INTEGER_ARRAY,
                Arrays.stream(entries(b.getChunk())).filter(v -> v != key).toArray());
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void initialize(ChunkLoadEvent e) {
        // Only chunks generated now are scanned, so older chunks keep no ledger. getHighestBlockAt
        // takes the topmost block of each of the 256 columns.
        if (!e.isNewChunk() || !e.getWorld().getName().equalsIgnoreCase("arrakis")) return;
        Chunk c = e.getChunk();
        List<Integer> deposits = new ArrayList<>();
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
            Block b = e.getWorld().getHighestBlockAt(c.getX() * 16 + x, c.getZ() * 16 + z);
            if (b.getType() == Material.ORANGE_TERRACOTTA) deposits.add(encode(b));
        }
        // Written even when empty, before the early return.
        c.getPersistentDataContainer().set(ledger, PersistentDataType.INTEGER_ARRAY, deposits.stream().mapToInt(Integer::intValue).toArray());
        if (deposits.isEmpty()) return;

        // The villager spawns only when this chunk holds the square's central column (a + 15). For
        // a = (1040, 2060) that column is (1055, 2075), which lies in chunk (65, 129).
        int[] a = anchor(e.getWorld().getSeed(), c.getX() * 16 + 8, c.getZ() * 16 + 8, spacing(plugin));
        if (Math.floorDiv(a[0] + SIZE / 2, 16) == c.getX()
                && Math.floorDiv(a[1] + SIZE / 2, 16) == c.getZ()) {
            // Deferred to a later tick by the scheduler and skipped if the chunk has unloaded in
            // the meantime.
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (!c.isLoaded()) return;
                Location l = e.getWorld().getHighestBlockAt(a[0] + SIZE / 2, a[1] + SIZE / 2)
                        .getLocation().add(0.5, 1, 0.5);
                e.getWorld().spawn(l, Villager.class, v -> {
                    v.setCustomName(ChatColor.GOLD + "Spice Seller · +35%");
                    v.setCustomNameVisible(true);
                    // With no AI, invulnerability and no distance despawn, the seller stays where
                    // it was placed.
                    v.setAI(false); v.setInvulnerable(true); v.setPersistent(true);
                    v.setRemoveWhenFarAway(false);
                    v.getPersistentDataContainer().set(new NamespacedKey("dunerealms", "spice-seller"),
                            PersistentDataType.BYTE, (byte) 1);
                });
            });
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void harvest(BlockBreakEvent e) {
        // Runs before reward, so the item reward creates is the block's only yield.
        if (!marked(e.getBlock())) return;
        e.setDropItems(false);
        e.setExpToDrop(0);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void place(BlockPlaceEvent e) {
        // MONITOR sees only placements that went through; without this, a new block at a
        // still-listed position would count as a deposit.
        if (marked(e.getBlock())) consume(e.getBlock());
    }

    @EventHandler(ignoreCancelled = true)
    public void push(BlockPistonExtendEvent e) {
        // Entries are bound to positions, so a moved deposit would lose its entry while the list
        // pointed at whatever replaced it. The whole push is cancelled instead.
        if (e.getBlocks().stream().anyMatch(this::marked)) e.setCancelled(true);
    }

    @EventHandler(ignoreCancelled = true)
    public void pull(BlockPistonRetractEvent e) {
        if (e.getBlocks().stream().anyMatch(this::marked)) e.setCancelled(true);
    }

    @EventHandler(ignoreCancelled = true)
    public void explode(EntityExplodeEvent e) { e.blockList().removeIf(this::marked); }

    @EventHandler(ignoreCancelled = true)
    public void explode(BlockExplodeEvent e) { e.blockList().removeIf(this::marked); }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void reward(BlockBreakEvent e) {
        Block b = e.getBlock();
        if (!marked(b)) return;
        // A listed position that no longer holds orange terracotta, or a creative-mode break,
        // clears the entry without any reward.
        if (b.getType() != Material.ORANGE_TERRACOTTA || e.getPlayer().getGameMode() == GameMode.CREATIVE) {
            consume(b);
            return;
        }
        ItemStack reward = null;
        try {
            Plugin core = Bukkit.getPluginManager().getPlugin("DuneCore");
            if (core != null && core.isEnabled()) {
                // The yield is read from config (default 4) and clamped to 1..64.
                int amount = Math.max(1, Math.min(64, plugin.getConfig().getInt("dense-spice.yield", 4)));
                // The method is looked up by reflection, so there is no compile-time tie to
                // DuneCore; any lookup or invocation failure lands in the catch.
                Object item = core.getClass().getMethod("createMinedSpice", Player.class, int.class,
                        Location.class, boolean.class)
                        .invoke(core, e.getPlayer(), amount, b.getLocation(), true);
                if (item instanceof ItemStack stack && stack.hasItemMeta()) {
                    PersistentDataContainer tags = stack.getItemMeta().getPersistentDataContainer();
                    // Only stacks tagged item=spice and quality=rare are accepted. The
                    // constant-first equals treats absent tags as a mismatch.
                    if ("spice".equals(tags.get(new NamespacedKey("dunerealms", "item"), PersistentDataType.STRING))
                            && "rare".equals(tags.get(new NamespacedKey("dunerealms", "quality"),
                            PersistentDataType.STRING))) {
                        reward = stack;
                    }
                }
            }
            // Sends a missing or rejected result down the same path as a thrown error.
            if (reward == null) throw new IllegalStateException("Missing dense reward");
        } catch (Exception unavailable) {
            // Cancelling keeps the block and its ledger entry, so the player can retry later.
            e.setCancelled(true);
            e.getPlayer().sendMessage(ChatColor.RED + "Dense spice harvesting is temporarily unavailable. "
                    + "Your deposit has been preserved.");
            return;
        }
        // The entry is removed before the drop, so this block cannot pay twice.
        consume(b);
        b.getWorld().dropItemNaturally(b.getLocation(), reward);
    }
}
