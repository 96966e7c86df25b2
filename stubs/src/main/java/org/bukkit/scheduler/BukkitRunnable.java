// Bukkit API stand-in (README).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private long wait;
    private long period;
    private boolean cancelled;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.wait = delay;
        this.period = period;
        Bukkit.schedule(this);
    }

    public void cancel() {
        cancelled = true;
    }

    /** Host side: one tick passes; false once the task is cancelled. */
    public boolean tick() {
        if (!cancelled && wait-- <= 0) {
            run();
            wait = period - 1;
        }
        return !cancelled;
    }
}
