/* Stand-in for the Bukkit server API, holding only what TheMagnet calls; no part of the plugin. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** Values by dotted path, such as "TheMagnet-Options.Traction"; a missing path falls back to the defaults. */
public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<String, Object>();
    private final Options options = new Options();
    private FileConfiguration defaults;

    public class Options {
        private boolean copyDefaults;

        /** true: save also writes the defaults' keys that this configuration lacks. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public Options options() {
        return options;
    }

    /**
     * Null is accepted here and clears the defaults; Bukkit rejects a null argument.
     */
    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public abstract String saveToString();

    /** What save writes. */
    protected Map<String, Object> values() {
        return options.copyDefaults && defaults != null ? merge(defaults.values(), root) : root;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
        Map<String, Object> merged = new LinkedHashMap<String, Object>(base);
        for (Map.Entry<String, Object> entry : over.entrySet()) {
            Object under = merged.get(entry.getKey());
            merged.put(entry.getKey(), under instanceof Map && entry.getValue() instanceof Map
                    ? merge((Map<String, Object>) under, (Map<String, Object>) entry.getValue()) : entry.getValue());
        }
        return merged;
    }
}
