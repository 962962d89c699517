/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final List<World> worlds = new ArrayList<World>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Object> permissionDefaults = new HashMap<String, Object>();
    private final Logger logger = Logger.getAnonymousLogger();

    /** A server working in folder that prints its console to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
            }
            public void flush() {}
            public void close() {}
        });
    }

    public void print(String line) {
        out.println(line);
    }

    public File getWorldContainer() {
        return folder;
    }

    /** The live list: the host adds its worlds here. */
    public List<World> getWorlds() {
        return worlds;
    }

    /** Permission node to its default from plugin.yml: true, false, op or not op. */
    public Map<String, Object> getPermissionDefaults() {
        return permissionDefaults;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Logger getLogger() {
        return logger;
    }

    /** One game tick: the entities first, then the tasks that are due. */
    public void tick() {
        for (World world : worlds) {
            world.tick();
        }
        scheduler.tick();
    }
}
