// Bukkit API stand-in: the in-memory server's world, stored per chunk.
package org.bukkit;

import java.util.*;
import java.util.function.Consumer;

import org.bukkit.block.*;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.*;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.generator.*;
import org.bukkit.inventory.ItemStack;

public class World implements WorldInfo {
    private final String name;
    private final long seed;
    private final ChunkGenerator generator;
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final Map<List<Integer>, BlockData> data = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Host: the block states that update() stored. */
    public final Map<List<Integer>, BlockState> states = new HashMap<>();

    /** Host: creates the world, as bukkit.yml does. */
    public World(String name, long seed, ChunkGenerator generator) {
        this.name = name;
        this.seed = seed;
        this.generator = generator;
    }

    public String getName() { return name; }

    public long getSeed() { return seed; }

    public int getMinHeight() { return -64; }

    public int getMaxHeight() { return 320; }

    // Generated on first use, not populated or loaded.
    private Chunk terrain(int x, int z) {
        long key = (long) x << 32 | (z & 0xffffffffL);
        Chunk c = chunks.get(key);
        if (c == null) {
            chunks.put(key, c = new Chunk(this, x, z));
            generator.generateNoise(this, new Random(seed ^ key), x, z, new ChunkGenerator.ChunkData(this, x, z));
        }
        return c;
    }

    /** A new chunk is populated once its neighbours' terrain exists. */
    public Chunk getChunkAt(int x, int z) {
        Chunk c = terrain(x, z);
        if (c.loaded) return c;
        boolean fresh = !c.populated;
        c.loaded = c.populated = true;
        if (fresh) {
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) terrain(x + dx, z + dz);
            // Every populator call gets a Random seeded with the world seed alone, whereas Bukkit
            // also mixes the chunk coordinates into it.
            for (BlockPopulator p : generator.getDefaultPopulators(this))
                p.populate(this, new Random(seed), x, z, new LimitedRegion(this, x, z));
        }
        Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(c, fresh));
        return c;
    }

    /**
     * No unload event fires and nothing is returned here; Bukkit fires ChunkUnloadEvent and
     * returns a boolean.
     */
    public void unloadChunk(int x, int z) { terrain(x, z).loaded = false; }

    private int index(int x, int y, int z) { return (y - getMinHeight()) * 256 + (x & 15) * 16 + (z & 15); }

    public Material getType(int x, int y, int z) {
        Material m = terrain(x >> 4, z >> 4).types[index(x, y, z)];
        return m == null ? Material.AIR : m;
    }

    public void setType(int x, int y, int z, Material type) {
        terrain(x >> 4, z >> 4).types[index(x, y, z)] = type == Material.AIR ? null : type;
    }

    public BlockData getBlockData(int x, int y, int z) {
        return data.getOrDefault(List.of(x, y, z), getType(x, y, z).createBlockData());
    }

    public void setBlockData(int x, int y, int z, BlockData d) {
        setType(x, y, z, d.getMaterial());
        data.put(List.of(x, y, z), d);
    }

    public int getHighestBlockYAt(int x, int z) {
        Material[] types = terrain(x >> 4, z >> 4).types;
        int y = getMaxHeight() - 1;
        while (y > getMinHeight() && types[index(x, y, z)] == null) y--;
        return y;
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getHighestBlockAt(int x, int z) { return getBlockAt(x, getHighestBlockYAt(x, z), z); }

    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        try {
            T entity = type.getConstructor().newInstance();
            entity.teleport(location);
            function.accept(entity);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The item is placed exactly at the location, whereas Bukkit's dropItemNaturally adds a small
     * random offset.
     */
    public Item dropItemNaturally(Location location, ItemStack item) {
        return spawn(location, Item.class, i -> i.setItemStack(item));
    }

    /**
     * Returns the live list; Bukkit returns a new one.
     */
    public List<Entity> getEntities() { return entities; }
}
