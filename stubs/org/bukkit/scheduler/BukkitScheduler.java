// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        new Thread(task).start();
    }
}
