// Bukkit API stand-in.
package org.bukkit.scheduler;

import java.util.*;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private List<Runnable> due = new ArrayList<>();

    public void runTask(Plugin plugin, Runnable task) { due.add(task); }

    /** Host: runs the tasks asked for before this tick. */
    public void tick() {
        List<Runnable> now = due;
        due = new ArrayList<>();
        now.forEach(Runnable::run);
    }
}
