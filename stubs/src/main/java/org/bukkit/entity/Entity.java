/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public abstract class Entity {
    protected final Location location;
    protected Vector velocity = new Vector(0, 0, 0);
    private int ticksLived;

    protected Entity(Location location) {
        this.location = location;
    }

    /** A copy: changing it does not move the entity. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public int getTicksLived() {
        return ticksLived;
    }

    /** Nothing removes an entity from a world in this stand-in. */
    public boolean isDead() {
        return false;
    }

    public void tick() {
        ticksLived++;
    }
}
