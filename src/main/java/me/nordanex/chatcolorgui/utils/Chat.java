/*
 * Turns &-style color codes into Minecraft section-sign codes and sends text to the console or to
 * a player, putting the configured prefix before single player messages. rainbow recolors each
 * character of a message by cycling the plugin's rainbow color list.
 */
package me.nordanex.chatcolorgui.utils;

import com.google.common.collect.Iterators;

import java.util.Iterator;
import java.util.List;

import me.nordanex.chatcolorgui.ChatColorGUI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Chat {

    private ChatColorGUI plugin;

    public Chat(ChatColorGUI plugin) {
        this.plugin = plugin;
    }

    public String colorize(String string) {
        // Only an & followed by a valid color or format character is converted; any other "&"
        // stays in the text.
        return ChatColor.translateAlternateColorCodes('&', string);

    }

    public void sendConsoleMessage(String msg) {
        Bukkit.getConsoleSender().sendMessage(colorize(msg));
    }

    public void sendMessage(Player p, String msg) {
        // The prefix is read on every call, so a config reload takes effect with the next message.
        String prefix = plugin.getConfig().getString("prefix");
        p.sendMessage(colorize(prefix + msg));
    }

    public void sendList(Player p, List<String> list) {
        // List lines are sent without the prefix, unlike sendMessage.
        for (String msg : list) {
            p.sendMessage(colorize(msg));
        }
    }

    public String rainbow(String message) {
        // Splitting on the empty string gives one element per char, e.g. "Hi" gives "H" and "i",
        // which become "&cH&6i"; the eighth character wraps back to &c.
        String[] parts = message.split("");
        StringBuilder buffer = new StringBuilder();

        Iterator<String> iterator = Iterators.cycle(plugin.getRainbowColors());

        for(String str : parts) {
            buffer.append(iterator.next()).append(str);
        }

        return ChatColor.translateAlternateColorCodes('&', buffer.toString());
    }
}
