/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<Entity>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Entity> getEntities() {
        return new ArrayList<Entity>(entities);
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<Player>();
        for (Entity entity : entities) {
            if (entity instanceof Player) {
                players.add((Player) entity);
            }
        }
        return players;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(location.clone(), stack);
        addEntity(item);
        return item;
    }

    /**
     * Only each entity's own tick runs; unlike a Bukkit server, this stub applies no gravity,
     * friction or item merging.
     */
    void tick() {
        for (Entity entity : entities) {
            entity.tick();
        }
    }
}
