// Bukkit API stand-in: colours as the text a chat message carries.
package org.bukkit;

public final class ChatColor {
    public static final String GOLD = "\u00a76", RED = "\u00a7c";
}
