// Bukkit API stand-in.
package org.bukkit.plugin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler info) {}

    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** Host: loads a jar or folder, its data folder beside it. */
    public Plugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(name, new File(file.getParentFile(), name), loader.findResource("config.yml"));
        plugins.put(name, plugin);
        return plugin;
    }

    /** Host: enables a loaded plugin. */
    public void enablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(true); }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    /**
     * Accepts a disabled plugin, where Bukkit throws IllegalPluginAccessException.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Reads only declared methods and checks no parameter types; Bukkit also scans inherited
        // public methods and skips bad signatures.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info == null) continue;
            method.setAccessible(true);
            handlers.add(new Handler(listener, method, info));
        }
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }

    /** Host: runs handlers by priority; ignoreCancelled ones skip a cancelled event. */
    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event) || event.isCancelled() && h.info().ignoreCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException e) {
                // Rethrows, so later handlers don't run; Bukkit logs a handler's failure and goes
                // on.
                throw new IllegalStateException(e);
            }
        }
    }
}
