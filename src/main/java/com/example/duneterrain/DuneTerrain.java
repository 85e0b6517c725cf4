package com.example.duneterrain;

import org.bukkit.Bukkit;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin: generates "arrakis" and listens for its dense spice and Harkonnen fortress loot.
 */
public final class DuneTerrain extends JavaPlugin {
    private final HarkonnenFortress fortress = new HarkonnenFortress(this);

    @Override
    public void onEnable() {
        saveDefaultConfig();
        Bukkit.getPluginManager().registerEvents(new DenseSpice(this), this);
        Bukkit.getPluginManager().registerEvents(fortress, this);
    }

    @Override
    public ChunkGenerator getDefaultWorldGenerator(String worldName, String id) {
        return new ArrakisGenerator(this, fortress);
    }
}
