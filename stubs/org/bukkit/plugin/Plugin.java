// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

    File getDataFolder();
}
