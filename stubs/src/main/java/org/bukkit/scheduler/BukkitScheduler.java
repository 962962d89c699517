/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks on the game ticks that Server.tick counts. */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<Task>();
    private long currentTick;
    private int lastId;

    private static class Task {
        final int id;
        final JavaPlugin plugin;
        final Runnable runnable;
        final long period;
        long nextRun;

        Task(int id, JavaPlugin plugin, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }

    /** First runs delay ticks from now (0 means the next tick), then every period ticks; returns the task's id. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(++lastId, plugin, task, currentTick + Math.max(delay, 1), period));
        return lastId;
    }

    public void cancelTask(int id) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            if (it.next().id == id) {
                it.remove();
            }
        }
    }

    public void cancelTasks(JavaPlugin plugin) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            if (it.next().plugin == plugin) {
                it.remove();
            }
        }
    }

    /** How many of plugin's tasks are still scheduled. */
    public int countTasks(JavaPlugin plugin) {
        int count = 0;
        for (Task task : tasks) {
            count += task.plugin == plugin ? 1 : 0;
        }
        return count;
    }

    /** Advances one tick and runs the tasks due on it, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<Task>(tasks)) {
            if (task.nextRun == currentTick) {
                task.nextRun += task.period;
                task.runnable.run();
            }
        }
    }
}
