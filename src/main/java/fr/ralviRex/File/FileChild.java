/*
 * Keeps an insertion-ordered in-memory map of records and moves it to and from a flat file through
 * FileParent, one record per line. Each record is a key plus entrySize-1 values, and its fields
 * are joined by the separator. Pluggable functions turn a record's objects into strings on save
 * and turn strings back into objects on load, so callers set them before calling load or save. The
 * defaults use toString and keep the raw strings.
 */
package fr.ralviRex.File;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class FileChild extends FileParent{

    @NotNull
    private Function<Object[], String[]> serializationFunction;
    @NotNull
    private Function<String[], Object[]> derializationFunction;
    /**
     * Insertion order means save writes records in the order they were first put; each key is held
     * apart from its values array.
     */
    private final Map<Object, Object[]> data = new LinkedHashMap<>();

    public final int entrySize;

    public FileChild(@NotNull File directory, @NotNull String filePath, @NotNull String fileExtension, boolean compression, int entrySize) {
        this(directory, filePath, fileExtension, "\u00b7", compression, entrySize);
    }

    public FileChild(@NotNull File directory, @NotNull String filePath, @NotNull String fileExtension, @NotNull String separator, boolean compression, int entrySize) {
        super(directory, filePath, fileExtension, separator, compression);

        // A negative size becomes 0.
        this.entrySize = Math.max(0, entrySize);
        serializationFunction = objects -> Arrays.stream(objects).map(object -> object == null ? "" : object.toString()).toArray(String[]::new);
        derializationFunction = strings -> Arrays.copyOf(strings, strings.length, Object[].class);
    }

    public String getFilePath(){
        return file.getPath();
    }

    @Override
    public void unload(){
        data.clear();
        super.unload();
    }

    @NotNull
    public Map<Object, Object[]> getData() {
        return data;
    }

    public void defineSerialization(@NotNull Function<Object[], String[]> serializationFunction) {
        this.serializationFunction = serializationFunction;
    }

    public void defineDerialization(@NotNull Function<String[], Object[]> derializationFunction) {
        this.derializationFunction = derializationFunction;
    }

    public void save() {
        List<String> lines = new ArrayList<>();

        for (Map.Entry<Object, Object[]> entry : data.entrySet()) {
            // A record is written only when the key plus its values fill exactly entrySize fields,
            // so with entrySize 3 a key needs a two-element array; entries of any other length are
            // skipped silently.
            if (entry.getValue().length != entrySize - 1) continue;

            Object[] reconstructedArray = new Object[entrySize];
            reconstructedArray[0] = entry.getKey();
            System.arraycopy(entry.getValue(), 0, reconstructedArray, 1, entry.getValue().length);

            String[] strings = serializationFunction.apply(reconstructedArray);

            StringBuilder line = new StringBuilder();
            // The serializer must return at least entrySize strings, and a null becomes an empty
            // field; key k with values v and t gives k, v and t, each followed by the separator.
            for (int i = 0; i < reconstructedArray.length; i++) {
                String str = strings[i];
                if (str == null) str = "";
                line.append(str).append(separator);
            }
            // Removes the trailing separator, whatever its length.
            if (!line.isEmpty()) line.setLength(line.length() - separator.length());

            lines.add(line.toString());
        }

        super.save(lines);
    }

    public void load() {
        String[] lines = super.loadData();

        for (String line : lines) {
            // Quoting makes the separator match literally, and the limit keeps any further
            // separators inside the last field; lines with fewer fields are dropped.
            String[] parts = line.split(Pattern.quote(separator), entrySize);
            if (parts.length == entrySize) {
                Object[] objects = derializationFunction.apply(parts);
                if (objects.length != entrySize) continue;

                // A repeated key overwrites the earlier record, and entries already in the map but
                // absent from the file stay.
                data.put(objects[0], Arrays.copyOfRange(objects, 1, objects.length));
            }
        }
    }
}
