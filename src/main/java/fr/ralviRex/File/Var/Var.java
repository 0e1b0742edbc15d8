/*
 * Stores typed key/value variables for a plugin in a GZIP-compressed file under the plugin's data
 * folder; each record holds a string key, the value and its VarType. The constructor wires
 * VarType-based serialization into a FileChild, then creates and loads the file at once.
 * getNonNullVar caches instances by file path in a static map, while the plain constructor does
 * not register them. Writes and saves are synchronized on the instance, and unload releases the
 * data, after which the instance cannot be used.
 */
package fr.ralviRex.File.Var;

import fr.ralviRex.File.FileChild;
import fr.ralviRex.File.Var.Types.VarType;
import fr.ralviRex.RalviRex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public class Var {

    private static final ConcurrentHashMap<String, Var> vars = new ConcurrentHashMap<>();

    private FileChild fileChild;

    public Var(@NotNull Plugin plugin, @NotNull String filePath) {

        FileChild fileChild = new FileChild(new File(plugin.getDataFolder(), "data"), filePath, "var", true, 3);

        // Records arrive as key, value and type; the value goes through its type's serialize, and
        // the type is stored by its toString so fromString can find it on load.
        fileChild.defineSerialization(objects -> {
            VarType<Object, Object> varType = (VarType<Object, Object>) objects[2];
            return new String[]{(String) objects[0], varType.serialize(objects[1]), varType.toString()};
        });
        fileChild.defineDerialization(strings -> {
            VarType<?, ?> varType = VarType.fromString(strings[2]);
            // An unknown type name aborts load, and with it this constructor.
            if (varType == null) throw new RuntimeException("failed to get varType");
            return new Object[]{strings[0], varType.deserialize(strings[1]), varType};
        });

        fileChild.createFileDirectory();
        fileChild.load();

        this.fileChild = fileChild;
    }

    public static boolean varFileExist(@NotNull Plugin plugin, @NotNull String filePath){
        return new File(new File(plugin.getDataFolder(), "data"), filePath + ".var").exists();
    }
    public static boolean deleteVarFile(@NotNull Plugin plugin, @NotNull String filePath){
        File file = new File(new File(plugin.getDataFolder(), "data"), filePath + ".var");
        // Returns false both when the file is absent and when deletion fails.
        return file.exists() && file.delete();
    }

    @Nullable
    public static Var getVar(@NotNull String filePath) {
        return vars.get(filePath);
    }

    @NotNull
    public static Var getNonNullVar(@NotNull Plugin plugin, @NotNull String filePath) {
        // ConcurrentHashMap creates the entry at most once, so concurrent callers for the same
        // path share one instance.
        return vars.computeIfAbsent(filePath, k -> new Var(plugin, filePath));
    }

    // save, unload, remove and setValue share this Var's lock, so an async save never sees the
    // map change under it.
    public synchronized void save() {
        fileChild.save();
    }

    public void saveAsync() {
        Bukkit.getScheduler().runTaskAsynchronously(RalviRex.getInstance(), this::save);
    }

    public synchronized void unload() {
        // the cache is keyed by the short file path, so drop this instance by value
        vars.values().remove(this);
        fileChild.unload();
        fileChild = null;
    }

    @NotNull
    public Set<String> getKeys() {
        Set<String> keySet = new HashSet<>();
        // The key set is copied before the casts so the returned set is detached from the live
        // map.
        new HashSet<>(fileChild.getData().keySet()).forEach(o -> keySet.add((String) o));
        return keySet;
    }

    public synchronized void remove(@NotNull String key) {
        fileChild.getData().remove(key);
    }

    public synchronized <P, C> void setValue(@NotNull VarType<P, C> type, @NotNull String key, P value) {
        // A null value deletes the key instead of storing null.
        if (value == null) remove(key);
        else fileChild.getData().put(key, new Object[]{value, type});
    }

    @NotNull
    public <P, C> P getValue(@NotNull VarType<P, C> type, @NotNull String key, @NotNull P def) {
        return Objects.requireNonNullElse(getValue(type, key), def);
    }

    @Nullable
    @SuppressWarnings({"RedundantSuppression", "unchecked"})
    public <P, C> P getValue(@NotNull VarType<P, C> type, @NotNull String key) {
        Object[] values = fileChild.getData().get(key);
        // Returns null when the key is absent or was stored under a different VarType.
        if (values == null || !values[1].equals(type)) return null;

        // List types come back as a fresh ArrayList copy, so callers cannot change the stored
        // list; any exception from the cast or the copy yields null.
        try { return type.isList() ? (P) new ArrayList<>((List<C>) values[0]) : (P) values[0]; }
        catch (Exception e) { return null; }
    }
}
