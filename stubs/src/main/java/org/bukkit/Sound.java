/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_USE, BLOCK_PISTON_CONTRACT, BLOCK_PISTON_EXTEND, ENTITY_ARROW_HIT, ENTITY_DONKEY_ANGRY,
    ENTITY_ENDERMEN_TELEPORT, ENTITY_PLAYER_BURP, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO
}
