/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit;

public enum Material {
    BARRIER, INK_SACK, LEVER, NETHER_STAR, REDSTONE_TORCH_ON, STAINED_GLASS_PANE
}
