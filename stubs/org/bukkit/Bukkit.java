// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final Logger logger = Logger.getLogger("Server");
    private static final BukkitScheduler scheduler = new BukkitScheduler();

    private Bukkit() {
    }

    public static Logger getLogger() {
        return logger;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }
}
