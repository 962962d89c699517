/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class HumanEntity extends Entity {
    protected HumanEntity(Location location) {
        super(location);
    }
}
