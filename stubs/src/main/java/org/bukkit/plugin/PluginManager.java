/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Set<JavaPlugin> enabled = new HashSet<JavaPlugin>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();

    private static class Registration {
        final JavaPlugin plugin;
        final Listener listener;
        final Method method;

        Registration(JavaPlugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    /** Registers each public @EventHandler method of listener that takes one event. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Unlike Bukkit, this stub accepts listeners of a plugin that is not enabled, and it
            // calls handlers in registration order rather than by priority.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                registrations.add(new Registration(plugin, listener, method));
            }
        }
    }

    /** Runs every registered handler whose parameter takes this event. */
    public void callEvent(Object event) {
        for (Registration registration : registrations) {
            if (registration.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    registration.method.invoke(registration.listener, event);
                } catch (InvocationTargetException e) {
                    // An exception from a handler reaches the caller here, unlike Bukkit, which
                    // logs it and goes on to the next handler.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void enablePlugin(JavaPlugin plugin) {
        if (enabled.add(plugin)) {
            plugin.onEnable();
        }
    }

    /** Calls onDisable, cancels the plugin's tasks and drops its listeners. */
    public void disablePlugin(JavaPlugin plugin) {
        if (enabled.remove(plugin)) {
            plugin.onDisable();
            Bukkit.getServer().getScheduler().cancelTasks(plugin);
            for (Registration registration : registrations) {
                if (registration.plugin == plugin) {
                    registrations.remove(registration);
                }
            }
        }
    }
}
