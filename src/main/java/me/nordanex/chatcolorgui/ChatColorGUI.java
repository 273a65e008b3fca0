/*
 * Bukkit plugin entry point that builds the chat helper, the color inventory and the chatcolor
 * command executor, and keeps each player's chosen chat color in a separate data.yml keyed by
 * player UUID. onEnable creates the helpers, loads config.yml and data.yml, fills the fixed color
 * lists and then registers the command, which reaches this instance through getInstance and the
 * public fields. Each set or reset writes to dataConfig and saves it to disk at once, and the two
 * getters return an empty string for a player with no entry.
 */
package me.nordanex.chatcolorgui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nordanex.chatcolorgui.cmds.CMDChatColor;
import me.nordanex.chatcolorgui.utils.Chat;
import me.nordanex.chatcolorgui.utils.ColorInventory;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatColorGUI extends JavaPlugin implements Listener {

    /**
     * Static handle assigned in onEnable; it is null before that, so getInstance callers must run
     * after enable.
     */
    private static ChatColorGUI plugin;
    public Chat chat;
    public ColorInventory chatColorGUI;

    public FileConfiguration dataConfig;
    public File dataFile;

    public ArrayList<String> colorOptions;
    public ArrayList<String> rainbowColors;

    public static ChatColorGUI getInstance() {
        return plugin;
    }

    @Override
    public void onEnable() {
        // This must run before the CMDChatColor constructor below, because its field
        // initializers read getInstance().chat and chatColorGUI.
        plugin = this;
        // Only builds the path; the file itself is created from the bundled resource in loadConfig
        // when absent.
        dataFile = new File(getDataFolder(), "data.yml");
        chat = new Chat(this);
        chatColorGUI = new ColorInventory(this, chat);
        // Must run before the command is registered, because the command handlers read dataConfig
        // and the config messages.
        loadConfig();
        loadChatOptions();
        loadRainbowColors();
        getCommand("chatcolor").setExecutor(new CMDChatColor(this));
        chat.sendConsoleMessage("&a[x] ChatColorGUI v" + this.getDescription().getVersion() + " has enabled.");
    }

    @Override
    public void onDisable() {
        chat.sendConsoleMessage("&c[x] ChatColorGUI v" + this.getDescription().getVersion() + " has disabled.");
    }

    public void loadConfig() {
        // Together with saveDefaultConfig this writes the bundled config.yml only when none exists
        // on disk, so a server's edited copy is kept.
        this.getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        if (!dataFile.exists()) {
            saveResource("data.yml", false);
        }
        // dataConfig is the in-memory copy every getter and setter works on; edits reach disk only
        // through saveDataFile.
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public void loadChatOptions() {
        // Rebuilt from scratch on each call, so repeated calls don't duplicate entries; the set
        // subcommand accepts an argument only if it equals one of these 14 codes exactly.
        colorOptions = new ArrayList<>();
        colorOptions.add("&4");
        colorOptions.add("&c");
        colorOptions.add("&6");
        colorOptions.add("&e");
        colorOptions.add("&2");
        colorOptions.add("&a");
        colorOptions.add("&1");
        colorOptions.add("&9");
        colorOptions.add("&3");
        colorOptions.add("&b");
        colorOptions.add("&5");
        colorOptions.add("&d");
        colorOptions.add("&f");
        colorOptions.add("&7");
    }

    public void loadRainbowColors() {
        // Chat.rainbow cycles these seven codes, one per character.
        rainbowColors = new ArrayList<>();
        rainbowColors.add("&c");
        rainbowColors.add("&6");
        rainbowColors.add("&e");
        rainbowColors.add("&a");
        rainbowColors.add("&b");
        rainbowColors.add("&5");
        rainbowColors.add("&d");
    }

    public ArrayList<String> getColorOptions() {
        return colorOptions;
    }
    public ArrayList<String> getRainbowColors() { return rainbowColors; }
    public FileConfiguration getConfiguration() {
        return this.getConfig();
    }

    public void saveDataFile() {
        try {
            dataConfig.save(plugin.dataFile);
            YamlConfiguration.loadConfiguration(plugin.dataFile);
        } catch(IOException error) {
            error.printStackTrace();
        }
    }

    public void resetPlayerChatColor(Player p) {
        // Setting the UUID node to null removes its color and code children in one step.
        dataConfig.set("player-chat-colors." + p.getUniqueId(), null);
        plugin.saveDataFile();
    }

    public void setPlayerChatColor(Player p, String colorCode, String colorName) {
        // Both keys sit under the UUID node: .color holds the display name and .code holds the
        // value getPlayerChatColor returns.
        dataConfig.set("player-chat-colors." + p.getUniqueId() + ".color", colorName);
        dataConfig.set("player-chat-colors." + p.getUniqueId() + ".code", colorCode);
        plugin.saveDataFile();
    }

    public String getPlayerChatColor(Player p) {
        // A player with no entry gets an empty string, so callers can prepend the result to a
        // message without a null check.
        String colorCode = dataConfig.getString("player-chat-colors." + p.getUniqueId() + ".code");
        if (colorCode == null) {
            colorCode = "";
        }
        return colorCode;
    }

    public String getPlayerChatColorName(Player p) {
        String colorName = dataConfig.getString("player-chat-colors." + p.getUniqueId() + ".color");
        if (colorName == null) {
            colorName = "";
        }
        return colorName;
    }
}
