/*
 * Checks DenseSpice on an arrakis world. Generating a chunk writes its orange-topped spice
 * columns, encoded, into an integer array in the chunk's persistent data. A seller villager
 * appears one scheduler tick after the chunk loads. Breaking, pushing, blasting or placing at a
 * marked block pays out DuneCore spice, keeps the mark or ends it. Each test builds its server
 * through DuneTerrainTest.start, which resets the static server, so no listener, world or mark
 * carries over between tests.
 */
package com.example.duneterrain;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.stream.IntStream;

import com.example.dunecore.DuneCore;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DenseSpiceTest {
    private static final NamespacedKey LEDGER = new NamespacedKey("dunerealms", "rich-spice-deposits");
    /**
     * World x and z of the square every test uses. The first test filters columns with the same
     * spacing of 512, so it needs the default config to give the generator 512 as well.
     */
    private final int[] a = DenseSpice.anchor(DuneTerrainTest.SEED, 0, 0, 512);

    private static int[] ledger(Chunk c) { return c.getPersistentDataContainer().get(LEDGER, PersistentDataType.INTEGER_ARRAY); }

    /**
     * Loads the block's chunk, which must carry a ledger, since IntStream.of throws on a null
     * array.
     */
    private static boolean marked(Block b) { return IntStream.of(ledger(b.getChunk())).anyMatch(v -> v == DenseSpice.encode(b)); }

    /**
     * Coordinates as a list, because Location here has no equals of its own and would compare by
     * identity.
     */
    private static List<Double> at(Location l) { return List.of(l.getX(), l.getY(), l.getZ()); }

    private static void call(Event... events) { for (Event e : events) Bukkit.getPluginManager().callEvent(e); }

    /** The deposit at the square's corner, on a server started with this config and DuneCore. */
    private Block deposit(String config, File core) throws Exception {
        World world = DuneTerrainTest.arrakis(DuneTerrainTest.start(config, core));
        // The >> 4 floors, so an x of -3 lands in chunk -1; this first load generates the chunk
        // and records its ledger.
        world.getChunkAt(a[0] >> 4, a[1] >> 4);
        return world.getHighestBlockAt(a[0], a[1]);
    }

    @Test
    void newArrakisChunkRecordsItsSpiceSquareColumnsAndNoOtherChunkRecords() throws Exception {
        DuneTerrain plugin = DuneTerrainTest.start(null, null);
        World world = DuneTerrainTest.arrakis(plugin);
        int x = a[0] >> 4, z = a[1] >> 4;
        Chunk chunk = world.getChunkAt(x, z);
        // Only orange tops are recorded, so this also shows the generator's spice square.
        assertEquals(IntStream.range(0, 256).mapToObj(i -> world.getHighestBlockAt(x * 16 + i / 16, z * 16 + i % 16))
                .filter(b -> DenseSpice.contains(DuneTerrainTest.SEED, b.getX(), b.getZ(), 512)).map(DenseSpice::encode).toList(),
                IntStream.of(ledger(chunk)).boxed().toList());
        // The reload below finds the chunk already populated, so the load is not new and the
        // emptied ledger stays, which shows ledgers are written only on generation.
        chunk.getPersistentDataContainer().set(LEDGER, PersistentDataType.INTEGER_ARRAY, new int[0]);
        world.unloadChunk(x, z);
        assertEquals(0, ledger(world.getChunkAt(x, z)).length);
        // The same seed and generator under another world name give no ledger, so recording
        // depends on the world, not on the generator.
        assertNull(ledger(new World("caladan", 1, plugin.getDefaultWorldGenerator("caladan", null)).getChunkAt(x, z)));
    }

    @Test
    void sellerStandsAtTheSquareCentreOneTickAfterItsChunkLoadsUnlessItUnloaded() throws Exception {
        DuneTerrain plugin = DuneTerrainTest.start(null, null);
        int x = a[0] + 15, z = a[1] + 15;
        World gone = DuneTerrainTest.arrakis(plugin), world = DuneTerrainTest.arrakis(plugin);
        gone.getChunkAt(x >> 4, z >> 4);
        gone.unloadChunk(x >> 4, z >> 4);
        world.getChunkAt(x >> 4, z >> 4);
        // The seller waits for the scheduler, so right after the load no entity exists yet.
        assertTrue(world.getEntities().isEmpty());
        Bukkit.getScheduler().tick();
        assertEquals(List.of(0, 1), List.of(gone.getEntities().size(), world.getEntities().size()));
        Villager seller = (Villager) world.getEntities().get(0);
        assertEquals(ChatColor.GOLD + "Spice Seller · +35%", seller.getCustomName());
        assertEquals(List.of(x + 0.5, world.getHighestBlockYAt(x, z) + 1.0, z + 0.5), at(seller.getLocation()));
        assertTrue(!seller.hasAI() && seller.isInvulnerable() && seller.isPersistent());
        assertEquals((byte) 1, seller.getPersistentDataContainer().get(new NamespacedKey("dunerealms", "spice-seller"), PersistentDataType.BYTE));
    }

    @Test
    void survivalBreakDropsDuneCoreSpiceUpToAStackAndEndsTheMark() throws Exception {
        // A yield of 100 is more than a stack, so the 64 asserted below shows the drop is capped.
        Block b = deposit("dense-spice:\n  yield: 100\n", DuneTerrainTest.CORE);
        BlockBreakEvent e = new BlockBreakEvent(b, new Player());
        e.setExpToDrop(1);
        call(e);
        assertFalse(e.isCancelled() || e.isDropItems() || marked(b) || e.getExpToDrop() > 0);
        // No tick has run, so no seller exists and the dropped spice is the only entity.
        Item drop = (Item) b.getWorld().getEntities().get(0);
        assertEquals(at(b.getLocation()), at(drop.getLocation()));
        assertEquals(List.of(Material.ORANGE_DYE, 64), List.of(drop.getItemStack().getType(), drop.getItemStack().getAmount()));
    }

    /** DuneCore with its spice tagged common. */
    public static class CommonSpice extends DuneCore {
        @Override
        public ItemStack createMinedSpice(Player player, int amount, Location location, boolean rare) {
            return super.createMinedSpice(player, amount, location, false);
        }
    }

    @Test
    void breakWithoutDuneCoreOrWithCommonSpiceIsCancelledAndKeepsTheMark(@TempDir Path common) throws Exception {
        // Its plugin.yml names CommonSpice as DuneCore's main class, so that subclass is loaded as
        // DuneCore.
        Files.writeString(common.resolve("plugin.yml"), "name: DuneCore\nmain: " + CommonSpice.class.getName());
        for (File core : new File[]{null, common.toFile()}) {
            Block b = deposit(null, core);
            Player player = new Player();
            BlockBreakEvent e = new BlockBreakEvent(b, player);
            call(e);
            assertTrue(e.isCancelled() && marked(b) && b.getWorld().getEntities().isEmpty());
            assertEquals(List.of(ChatColor.RED + "Dense spice harvesting is temporarily unavailable. Your deposit has been preserved."),
                    player.getMessages());
        }
    }

    @Test
    void creativeOrStaleBreakEndsTheMarkWithoutReward() throws Exception {
        Block creative = deposit(null, DuneTerrainTest.CORE), stale = creative.getWorld().getHighestBlockAt(a[0] + 1, a[1]);
        creative.getWorld().setType(stale.getX(), stale.getY(), stale.getZ(), Material.SAND);
        Player player = new Player();
        player.setGameMode(GameMode.CREATIVE);
        call(new BlockBreakEvent(creative, player), new BlockBreakEvent(stale, new Player()));
        assertFalse(marked(creative) || marked(stale) || !creative.getWorld().getEntities().isEmpty());
    }

    @Test
    void pistonsAndExplosionsSpareAMarkAndPlacingEndsIt() throws Exception {
        Block b = deposit(null, DuneTerrainTest.CORE), above = b.getWorld().getBlockAt(b.getX(), b.getY() + 1, b.getZ());
        BlockPistonExtendEvent push = new BlockPistonExtendEvent(List.of(above, b));
        BlockPistonRetractEvent pull = new BlockPistonRetractEvent(List.of(b)), clear = new BlockPistonRetractEvent(List.of(above));
        // These are mutable lists, since the handler removes the deposit from them; List.of would
        // throw.
        EntityExplodeEvent blast = new EntityExplodeEvent(new ArrayList<>(List.of(b, above)));
        BlockExplodeEvent burst = new BlockExplodeEvent(new ArrayList<>(List.of(above, b)));
        call(push, pull, clear, blast, burst);
        // Any piston event that moves the deposit is cancelled, pushing or pulling, while one that
        // moves only the block above goes ahead.
        assertTrue(push.isCancelled() && pull.isCancelled() && !clear.isCancelled() && marked(b));
        assertEquals(List.of(List.of(above), List.of(above)), List.of(blast.blockList(), burst.blockList()));
        call(new BlockPlaceEvent(b));
        assertFalse(marked(b));
    }
}
