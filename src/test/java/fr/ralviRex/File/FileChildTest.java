/*
 * Tests FileChild, which stores a map from key to values as one line per row, with fields joined
 * by a separator. Rows round-trip through custom conversions with one- and two-character
 * separators, and rows whose field count differs from three are dropped both on save and on load.
 */
package fr.ralviRex.File;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileChildTest {

    @TempDir
    File folder;

    private FileChild integers(String separator) {
        FileChild file = new FileChild(folder, "rows", "txt", separator, false, 3);
        // The serializer gets the key at index 0 followed by the stored values, so {1, 23} under k
        // is written as k, 1, 17 because 23 is 0x17; the deserializer returns the same shape and
        // the map keeps only the values.
        file.defineSerialization(objects -> new String[]{(String) objects[0], Integer.toHexString((int) objects[1]), Integer.toHexString((int) objects[2])});
        file.defineDerialization(strings -> new Object[]{strings[0], Integer.valueOf(strings[1], 16), Integer.valueOf(strings[2], 16)});
        return file;
    }

    @Test
    void savesAndLoadsWithAnySeparator() throws IOException {
        for (String separator : List.of("|", "::")) {
            FileChild file = integers(separator);
            file.createFileDirectory();
            file.getData().put("k", new Object[]{1, 23});
            file.save();
            assertEquals(List.of("k" + separator + "1" + separator + "17"), Files.readAllLines(Path.of(file.getFilePath())));

            FileChild loaded = integers(separator);
            loaded.load();
            assertArrayEquals(new Object[]{1, 23}, loaded.getData().get("k"));
        }
    }

    @Test
    void rowsOfTheWrongSizeAreLeftOut() throws IOException {
        FileChild file = new FileChild(folder, "rows", "txt", false, 3);
        file.createFileDirectory();
        file.getData().put("short", new Object[]{"a"});
        file.getData().put("k", new Object[]{"a", "b"});
        file.save();
        assertEquals(List.of("k\u00b7a\u00b7b"), Files.readAllLines(Path.of(file.getFilePath())));

        Files.write(Path.of(file.getFilePath()), List.of("few\u00b7a", "k\u00b7a\u00b7b"));
        FileChild loaded = new FileChild(folder, "rows", "txt", false, 3);
        loaded.load();
        assertEquals(List.of("k"), List.copyOf(loaded.getData().keySet()));
    }
}
