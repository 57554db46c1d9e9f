// Stand-in for the Paper server's API: an entity in a world, with its flags and persistent data.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {
    private final PersistentDataContainer data = new PersistentDataContainer();
    private Location location;
    private boolean valid = true;
    private boolean glowing;
    private boolean persistent = true;

    public Entity(Location location) {
        this.location = location.clone();
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    public void setRotation(float yaw, float pitch) {
        // The pitch argument is ignored here, while Paper's setRotation sets both yaw and pitch.
        location.setYaw(yaw);
    }

    public boolean isValid() {
        return valid;
    }

    public void remove() {
        valid = false;
        getWorld().getEntities().remove(this);
    }

    // Gravity, damage and sound are not modelled here.
    public void setGravity(boolean gravity) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }

    public void setSilent(boolean silent) {
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
