/*
 * Tests Var, a named store of typed values kept as a .var file under the plugin's data folder,
 * through a plugin started the same way a server starts it. The tests cover saving and reloading
 * both built-in types, a save on another thread while the caller keeps changing keys, file
 * existence and deletion, the rules for null values and mismatched types, the cache of loaded
 * Vars, and a file naming an unregistered type.
 */
package fr.ralviRex;

import static org.junit.jupiter.api.Assertions.*;

import fr.ralviRex.File.FileChild;
import fr.ralviRex.File.Var.Types.VarType;
import fr.ralviRex.File.Var.Types.VarTypes;
import fr.ralviRex.File.Var.Var;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plugin as the example does: the host gives it a data folder, then calls onEnable. */
class VarTest {

    @TempDir
    Path folder;
    RalviRex plugin;

    @BeforeEach
    void start() {
        plugin = new RalviRex();
        plugin.init(folder.toFile());
        plugin.onEnable();
    }

    /**
     * Var files are gzip-compressed text; any read failure, including a file not yet written,
     * returns an empty string so the polling loops can keep waiting.
     */
    private static String readGzip(Path file) {
        try (GZIPInputStream in = new GZIPInputStream(Files.newInputStream(file))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    void onEnableSetsInstanceAndRegistersTypes() {
        assertSame(plugin, RalviRex.getInstance());
        assertSame(VarTypes.UUID, VarType.fromString("UUID"));
        assertSame(VarTypes.UUID_LIST, VarType.fromString("UUID_LIST"));
        assertNull(VarType.fromString("NOPE"));
    }

    @Test
    void storesAndReloadsBothTypes() {
        UUID uuid = UUID.randomUUID();
        List<UUID> list = List.of(UUID.randomUUID(), UUID.randomUUID());
        Var var = Var.getNonNullVar(plugin, "players/reload");
        var.setValue(VarTypes.UUID, "one", uuid);
        var.setValue(VarTypes.UUID_LIST, "many", list);
        // An empty list is stored as empty text and must come back as an empty list.
        var.setValue(VarTypes.UUID_LIST, "none", List.of());
        var.save();
        var.unload();

        Var reloaded = Var.getNonNullVar(plugin, "players/reload");
        assertNotSame(var, reloaded);
        assertEquals(uuid, reloaded.getValue(VarTypes.UUID, "one"));
        assertEquals(list, reloaded.getValue(VarTypes.UUID_LIST, "many"));
        assertEquals(List.of(), reloaded.getValue(VarTypes.UUID_LIST, "none"));
        assertTrue(readGzip(folder.resolve("data/players/reload.var")).contains("one\u00b7" + uuid + "\u00b7UUID"));
    }

    @Test
    void saveAsyncReachesTheFile() throws InterruptedException {
        UUID uuid = UUID.randomUUID();
        Var var = Var.getNonNullVar(plugin, "async");
        var.setValue(VarTypes.UUID, "k", uuid);
        var.saveAsync();

        Path file = folder.resolve("data/async.var");
        // Polls up to 100 times at 50 ms, about five seconds, for the thread started by saveAsync.
        for (int i = 0; i < 100 && !readGzip(file).contains(uuid.toString()); i++) Thread.sleep(50);
        assertTrue(readGzip(file).contains(uuid.toString()));

        // the main thread goes on setting and removing keys while the save runs
        Var busy = Var.getNonNullVar(plugin, "busy");
        for (int i = 0; i < 20000; i++) busy.setValue(VarTypes.UUID, "k" + i, uuid);
        busy.saveAsync();
        Path busyFile = folder.resolve("data/busy.var");
        // Keeps adding and removing a key until the file has content, so the save runs while this
        // thread changes the same Var; the assertion checks that the last of the 20000 earlier
        // keys still reached the file.
        for (int i = 0; i < 100000 && readGzip(busyFile).isEmpty(); i++) {
            busy.setValue(VarTypes.UUID, "extra", uuid);
            busy.remove("extra");
        }
        assertTrue(readGzip(busyFile).contains("k19999\u00b7"));
    }

    @Test
    void varFileExistAndDeleteVarFile() {
        // getNonNullVar creates the file when none exists, and deleteVarFile returns false once
        // there is nothing to delete.
        assertFalse(Var.varFileExist(plugin, "exist"));
        Var.getNonNullVar(plugin, "exist");
        assertTrue(Var.varFileExist(plugin, "exist"));
        assertTrue(Var.deleteVarFile(plugin, "exist"));
        assertFalse(Var.varFileExist(plugin, "exist"));
        assertFalse(Var.deleteVarFile(plugin, "exist"));
    }

    @Test
    void valueRules() {
        Var var = Var.getNonNullVar(plugin, "rules");
        UUID uuid = UUID.randomUUID();

        // a null value removes the key
        var.setValue(VarTypes.UUID, "removed", uuid);
        var.setValue(VarTypes.UUID, "removed", null);
        assertFalse(var.getKeys().contains("removed"));

        // a key stored under another type reads as absent
        var.setValue(VarTypes.UUID, "typed", uuid);
        // Reading a key under a different type than it was stored with gives null, or the given
        // default with the three-argument form.
        assertNull(var.getValue(VarTypes.UUID_LIST, "typed"));
        assertEquals(List.of(), var.getValue(VarTypes.UUID_LIST, "typed", List.of()));

        // a list comes back as a copy
        var.setValue(VarTypes.UUID_LIST, "list", new ArrayList<>(List.of(uuid)));
        var.getValue(VarTypes.UUID_LIST, "list").clear();
        assertEquals(List.of(uuid), var.getValue(VarTypes.UUID_LIST, "list"));
    }

    @Test
    void cacheRules() {
        Var var = Var.getNonNullVar(plugin, "cache");
        // Each name maps to one cached instance until unload, and getVar returns null after unload
        // rather than reading the file.
        assertSame(var, Var.getNonNullVar(plugin, "cache"));
        assertSame(var, Var.getVar("cache"));
        var.unload();
        assertNull(Var.getVar("cache"));
    }

    @Test
    void unknownTypeNameFailsTheConstructor() {
        // Writes data/unknown.var directly with a type field NOPE that is not registered, so the
        // constructor finds no VarType for it and fails.
        FileChild file = new FileChild(new File(folder.toFile(), "data"), "unknown", "var", true, 3);
        file.createFileDirectory();
        file.getData().put("k", new Object[]{"v", "NOPE"});
        file.save();

        assertThrows(RuntimeException.class, () -> new Var(plugin, "unknown"));
    }
}
