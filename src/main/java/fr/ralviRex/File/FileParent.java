/*
 * Holds the location and format of one flat file, at directory/filePath.extension, and does its
 * raw I/O: making sure the file exists, reading its lines and writing lines back, optionally
 * through GZIP. Subclasses build records on top of loadData and save. I/O errors are logged
 * through the plugin logger rather than thrown, so callers get empty or partial data instead of an
 * exception.
 */
package fr.ralviRex.File;

import fr.ralviRex.RalviRex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"unchecked", "unused"})
public class FileParent {

    protected File file;
    protected String fileExtension;
    protected String separator;
    protected boolean compression;

    protected FileParent(@NotNull File directory, @NotNull String filePath, @NotNull String fileExtension, @NotNull String separator, boolean compression) {
        // For example, directory data, path test and extension var give data/test.var.
        this.file = new File(directory, filePath + "." + fileExtension );
        this.fileExtension = fileExtension;
        this.separator = separator;
        this.compression = compression;
    }

    protected void unload(){
        // After this, file is null, so the I/O methods here must not be called again.
        file = null;
        fileExtension = null;
    }

    public void createFileDirectory() {
        try {
            Path path =  Path.of(file.getPath());

            // Parent folders are created first, then an empty file only if none exists, so an
            // existing file keeps its contents.
            Files.createDirectories(path.getParent());
            if(!Files.exists(path)) Files.createFile(path);
        } catch (IOException e) {
            RalviRex.log.severe("Error when creating the path from the file: " + file.toPath() + "; error: " + e.getMessage());
        }
    }

    protected String[] loadData(){
        // A missing or zero-length file yields no lines without being opened.
        if(!file.exists() || file.length() == 0) return new String[0];

        if(!compression){
            try {
                return Files.readAllLines(file.toPath()).toArray(new String[0]);
            } catch (IOException e) {
                RalviRex.log.severe("Error when retrieving data from the file: " + file.toPath() + "; error: " + e.getMessage());
                return new String[0];
            }
        }

        // Decompressed lines are gathered with newlines and split again at the end, which drops
        // trailing empty strings; after a read error, the lines read so far are still returned.
        StringBuilder result = new StringBuilder();
        try (GZIPInputStream gzipInputStream = new GZIPInputStream(new FileInputStream(file));
             InputStreamReader reader = new InputStreamReader(gzipInputStream, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(reader)) {

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line).append("\n");
            }
        } catch (IOException e) {
            RalviRex.log.severe("Error when decompressing a GZIP-compressed flat file: " + e.getMessage());
        }

        return result.toString().split("\n");
    }

    protected void save(List<String> lines){
        try {
            if (compression) {
                // The whole text is built in memory first, then written through GZIP in a single
                // call that replaces the file's previous contents.
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                     BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(byteArrayOutputStream, StandardCharsets.UTF_8))) {

                    for (String line : lines) {
                        writer.write(line);
                        writer.newLine();
                    }
                    writer.flush();

                    try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new FileOutputStream(file))) {
                        gzipOutputStream.write(byteArrayOutputStream.toByteArray());
                    }
                }
            } else {
                // FileWriter without append truncates the file, so these lines fully replace it;
                // each line ends with the platform line separator.
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8))) {
                    for (String line : lines) {
                        writer.write(line);
                        writer.newLine();
                    }
                }
            }
        } catch (IOException e) {
            RalviRex.log.severe("Error when saving the file: " + e.getMessage());
        }
    }
}
