// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private URL defaults;
    private FileConfiguration config;
    private boolean enabled;

    /** Host: reads config.yml of the data folder, else the own copy. */
    public final void init(String name, File dataFolder, URL defaults) throws IOException {
        this.name = name;
        this.dataFolder = dataFolder;
        this.defaults = defaults;
        File file = new File(dataFolder, "config.yml");
        URL source = file.exists() ? file.toURI().toURL() : defaults;
        if (source != null) try (InputStream in = source.openStream()) {
            config = new FileConfiguration(new Yaml().load(in));
        }
    }

    public void onEnable() {}

    public ChunkGenerator getDefaultWorldGenerator(String worldName, String id) { return null; }

    public final boolean isEnabled() { return enabled; }

    /** Host: enables the plugin. */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Bukkit calls onEnable or onDisable only when the state changes.
        if (enabled) onEnable();
    }

    public Logger getLogger() { return Logger.getLogger(name); }

    /**
     * Null without any config.yml; Bukkit returns an empty configuration.
     */
    public FileConfiguration getConfig() { return config; }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) try (InputStream in = defaults.openStream()) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
