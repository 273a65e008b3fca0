package org.bukkit.plugin;

import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

// Stand-in for Bukkit's PluginDescriptionFile: what a jar's plugin.yml says of the plug-in.
public class PluginDescriptionFile {

    private final FileConfiguration yml;

    public PluginDescriptionFile(FileConfiguration yml) {
        this.yml = yml;
    }

    public String getName() {
        return yml.getString("name");
    }

    public String getVersion() {
        return yml.getString("version");
    }

    public String getMain() {
        return yml.getString("main");
    }

    // each command's name with its settings, such as usage
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = yml.get("commands");
        return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : Map.of();
    }
}
