// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private File dataFolder;

    /** The host's part: a server gives each plugin its folder plugins/<name>/ before onEnable. */
    public final void init(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
