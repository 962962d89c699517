package tm.KohakuSaintCrown.TheMagnet.utils;

import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtil {

    /**
     * The menu's click handler tells the buttons apart by the display name set here.
     */
    public static ItemStack createItemWithoutLore(Material material, int amount, short data, String name) {
        ItemStack item = new ItemStack(material, amount, data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Like createItemWithoutLore, with lore as the item's one line of lore.
     */
    public static ItemStack createItemWithLore(Material material, int amount, short data, String name, String lore) {
        ItemStack item = createItemWithoutLore(material, amount, data, name);
        ItemMeta meta = item.getItemMeta();
        meta.setLore(Collections.singletonList(lore));
        item.setItemMeta(meta);
        return item;
    }
}
