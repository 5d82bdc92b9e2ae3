// Stand-in for Bukkit's BukkitTask interface.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
