package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Stand-in for Bukkit's FileConfiguration: YAML values reached by paths split on '.', with an
// optional configuration of defaults read where a path is missing.
public class FileConfiguration {

    private final Map<String, Object> root;
    private FileConfiguration defaults;

    @SuppressWarnings("unchecked")
    public FileConfiguration(Object root) {
        this.root = root instanceof Map ? (Map<String, Object>) root : new LinkedHashMap<>();
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    // null when the path is missing or runs through a value that is no section
    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    // a null value removes the key
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.get(keys[i]);
            if (!(next instanceof Map)) {
                section.put(keys[i], next = new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) next;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    // the text of any single value
    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof Map || value instanceof List ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }

    public FileConfiguration getConfigurationSection(String path) {
        Object section = get(path);
        return section instanceof Map ? new FileConfiguration(section) : null;
    }

    // the keys of this section in file order; only the top level is listed
    public Set<String> getKeys(boolean deep) {
        return root.keySet();
    }

    public FileConfiguration options() {
        return this;
    }

    // defaults are always read through, and nothing saves a configuration with them
    public FileConfiguration copyDefaults(boolean copy) {
        return this;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(root, writer);
        }
    }
}
