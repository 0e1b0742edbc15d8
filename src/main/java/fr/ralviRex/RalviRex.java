/*
 * Plugin entry point: on enable it stores the running instance for static access and calls
 * VarTypes.initializer(). It also holds a timing routine for Var.
 */
package fr.ralviRex;

import fr.ralviRex.File.Var.Types.VarTypes;
import fr.ralviRex.File.Var.Var;

import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.TestOnly;

@SuppressWarnings("unused")
public final class RalviRex extends JavaPlugin {

    /**
     * Bukkit's global server logger, used by the file classes to report errors.
     */
    public static Logger log = Bukkit.getLogger();
    private static RalviRex instance;

    @Override
    public void onEnable() {
        // This is set first so that getInstance returns this plugin; Var.saveAsync uses it to
        // schedule tasks.
        instance = this;
        VarTypes.initializer();
    }


    @Override
    public void onDisable() {
    }

    public static RalviRex getInstance() {
        return instance;
    }

    @TestOnly
    private static void testSequence() {
        System.out.println("(------- TEST -------)");
        test();
    }

    @TestOnly
    private static void test() {
        // Times each Var stage in milliseconds: creating an empty file, saving it, setting and
        // reading 500 UUIDs, saving and unloading, then reopening the same file and reading the
        // values back.
        long time = System.currentTimeMillis();
        Var var = new Var(getInstance(), "test");
        System.out.println("Empty initialize time: " + (System.currentTimeMillis() - time) + "ms");

        time = System.currentTimeMillis();
        var.save();
        System.out.println("Empty save time: " + (System.currentTimeMillis() - time) + "ms");

        time = System.currentTimeMillis();
        for (int i = 0; i < 500; i++)
            var.setValue(VarTypes.UUID, "uuid" + i, UUID.randomUUID());
        System.out.println("Set 500 values time: " + (System.currentTimeMillis() - time) + "ms");

        time = System.currentTimeMillis();
        for (int i = 0; i < 500; i++)
            var.getValue(VarTypes.UUID, "uuid" + i);
        System.out.println("Get 500 values time: " + (System.currentTimeMillis() - time) + "ms");

        time = System.currentTimeMillis();
        var.save();
        System.out.println("Save 500 values time: " + (System.currentTimeMillis() - time) + "ms");

        time = System.currentTimeMillis();
        var.unload();
        System.out.println("Unload time: " + (System.currentTimeMillis() - time) + "ms");

        time = System.currentTimeMillis();
        // A new instance reloads test.var from disk, so these reads go through deserialization of
        // what the earlier save wrote.
        Var var2 = new Var(getInstance(), "test");
        System.out.println("initialize time: " + (System.currentTimeMillis() - time) + "ms");

        time = System.currentTimeMillis();
        for (int i = 0; i < 500; i++)
            var2.getValue(VarTypes.UUID, "uuid" + i);
        System.out.println("Get 500 values time: " + (System.currentTimeMillis() - time) + "ms");
    }
}
