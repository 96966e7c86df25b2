// Bukkit API stand-in (README): top-level keys of one YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class FileConfiguration {

    private Map<String, Object> values = new LinkedHashMap<>();

    /** Host side: a missing file reads as empty. */
    public FileConfiguration(File file) {
        if (!file.exists()) return;
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            values = new Yaml().load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Parent folders are not created here, unlike Bukkit's save, which makes them before writing.
     */
    public void save(File file) {
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            new Yaml().dump(values, out);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public String getString(String path, String def) {
        Object value = values.get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return values.get(path) instanceof Number number ? number.intValue() : def;
    }

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    /**
     * A null value stays as a key here, whereas Bukkit removes the key.
     */
    public void set(String path, Object value) {
        values.put(path, value);
    }
}
