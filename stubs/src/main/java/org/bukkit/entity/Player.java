// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.GameMode;

public class Player {
    private final List<String> messages = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }

    /**
     * Only recorded here, not sent to a client.
     */
    public void sendMessage(String message) { messages.add(message); }

    /** Host: what the player was sent. */
    public List<String> getMessages() { return messages; }
}
