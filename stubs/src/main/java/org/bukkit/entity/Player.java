/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

/** Prints what the player would see or hear, one line each, and keeps the lines in shown. */
public class Player extends HumanEntity implements CommandSender {
    public final List<String> shown = new ArrayList<String>();
    private final String name;
    private final Spigot spigot = new Spigot();
    private boolean op;
    private Inventory openInventory;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    private void show(String line) {
        shown.add(line);
        Bukkit.getServer().print("[" + name + "] " + line);
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Answers from the node's default in plugin.yml; a node it does not declare is for ops. */
    public boolean hasPermission(String node) {
        // Only plugin.yml defaults count here; Bukkit also applies permissions granted by
        // attachments.
        Object byDefault = Bukkit.getServer().getPermissionDefaults().get(node);
        String value = String.valueOf(byDefault == null ? "op" : byDefault).toLowerCase(Locale.ROOT);
        return value.equals("true") || (value.equals("op") && op) || (value.equals("not op") && !op);
    }

    public void sendMessage(String message) {
        show("chat: " + message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show(String.format(Locale.ROOT, "sound: %s at %s, volume %.1f, pitch %.1f", sound, location, volume, pitch));
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        show(String.format(Locale.ROOT, "particles: %d %s at %s, spread %.1f %.1f %.1f, speed %.1f", count, particle, location, offsetX, offsetY, offsetZ, extra));
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        show("opens \"" + inventory.getName() + "\"");
    }

    /**
     * Null when nothing is open in this stub; Bukkit returns an InventoryView, which shows the
     * player's own inventory when no other is open.
     */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    /**
     * No InventoryCloseEvent is fired here, unlike Bukkit.
     */
    public void closeInventory() {
        if (openInventory != null) {
            show("closes \"" + openInventory.getName() + "\"");
            openInventory = null;
        }
    }

    /** Shows what lies in each slot of the open inventory. */
    public void updateInventory() {
        if (openInventory != null) {
            StringBuilder slots = new StringBuilder("slots:");
            for (int slot = 0; slot < openInventory.getSize(); slot++) {
                slots.append(slot == 0 ? " " : " | ").append(slot).append(' ').append(openInventory.getItem(slot));
            }
            show(slots.toString());
        }
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            show(position.name().toLowerCase(Locale.ROOT).replace('_', ' ') + ": " + TextComponent.toLegacyText(components));
        }
    }
}
