// Bukkit API stand-in: name visibility and despawning have no effect here.
package org.bukkit.entity;

/**
 * Villager is an interface in Bukkit.
 */
public class Villager extends Entity {
    private String customName;
    private boolean invulnerable, persistent, ai = true;

    public String getCustomName() { return customName; }

    public void setCustomName(String customName) { this.customName = customName; }

    public void setCustomNameVisible(boolean visible) {}

    public boolean hasAI() { return ai; }

    public void setAI(boolean ai) { this.ai = ai; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isPersistent() { return persistent; }

    public void setPersistent(boolean persistent) { this.persistent = persistent; }

    public void setRemoveWhenFarAway(boolean remove) {}
}
