/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private final short damage;
    private ItemMeta meta;

    /** damage is the data value that picks a variant, such as a pane's or a dye's colour. */
    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.damage = damage;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /** A stack with no meta yet gets an empty one, with no display name. */
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    public String toString() {
        return type + (damage == 0 ? "" : ":" + damage) + " x" + amount + (meta == null ? "" : " " + meta);
    }
}
