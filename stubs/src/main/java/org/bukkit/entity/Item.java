/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** A dropped item stack; each tick moves it by its velocity. */
public class Item extends Entity {
    private final ItemStack stack;

    public Item(Location location, ItemStack stack) {
        super(location);
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public int getPickupDelay() {
        return 10;
    }

    public void tick() {
        super.tick();
        location.add(velocity.getX(), velocity.getY(), velocity.getZ());
    }
}
