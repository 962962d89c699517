/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
