// Bukkit API stand-in.
package org.bukkit.generator;

/**
 * Bukkit declares more.
 */
public interface WorldInfo {
    String getName();

    long getSeed();

    int getMinHeight();

    int getMaxHeight();
}
