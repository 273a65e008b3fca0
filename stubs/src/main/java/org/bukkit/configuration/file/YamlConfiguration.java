package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.yaml.snakeyaml.Yaml;

// Stand-in for Bukkit's YamlConfiguration: reads a YAML file into a FileConfiguration.
public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Object root) {
        super(root);
    }

    // a missing file gives an empty configuration
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new YamlConfiguration(null);
        }
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        return new YamlConfiguration(new Yaml().load(reader));
    }
}
