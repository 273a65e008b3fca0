/*
 * Handles the chatcolor command for players: with no arguments it opens the color inventory, and
 * the help, reload, reset and set subcommands each check their own permission on top of
 * chatcolorgui.use. Messages come from config.yml keys, with %PLAYER% and %COLOR% placeholders
 * filled in. The reset and set subcommands change the target's entry in the plugin's data file
 * through the plugin's reset and setter methods. Console senders are refused before any argument
 * is parsed.
 */
package me.nordanex.chatcolorgui.cmds;

import java.util.ArrayList;

import me.nordanex.chatcolorgui.ChatColorGUI;
import me.nordanex.chatcolorgui.utils.Chat;
import me.nordanex.chatcolorgui.utils.ColorInventory;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CMDChatColor implements CommandExecutor {

    public ChatColorGUI plugin;
    /**
     * Captured once when the executor is constructed, so later reassignment of the plugin's fields
     * won't reach this executor.
     */
    public Chat chat = ChatColorGUI.getInstance().chat;
    public ColorInventory inventory = ChatColorGUI.getInstance().chatColorGUI;

    public CMDChatColor(ChatColorGUI plugin) {
        this.plugin = plugin;
    }


    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!(sender instanceof Player)) {
            chat.sendConsoleMessage(plugin.getConfig().getString("must-be-player"));
            // Returning false makes Bukkit also show the command's usage text from the plugin
            // description.
            return false;
        }

        Player p = (Player) sender;
        // Read from the plugin on every call, so the current data configuration is used.
        FileConfiguration dataConfig = plugin.dataConfig;

        if (!p.hasPermission("chatcolorgui.use")) {
            chat.sendMessage(p, plugin.getConfig().getString("no-permission"));
            return false;
        }

        // A bare command opens the menu; a first argument matching no subcommand skips every
        // branch and ends at the final return true.
        if (args.length == 0) {
            inventory.openChatColorInventory(p);
            return true;
        }

        if (args[0].equalsIgnoreCase("help")) {
            if (!p.hasPermission("chatcolorgui.help")) {
                chat.sendMessage(p, plugin.getConfig().getString("no-permission"));
                return false;
            }

            chat.sendList(p, plugin.getConfig().getStringList("help"));
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            if (!p.hasPermission("chatcolorgui.reload")) {
                chat.sendMessage(p, plugin.getConfig().getString("no-permission"));
                return false;
            }

            // Only config.yml is reread; data.yml is written out from memory rather than reloaded,
            // so the in-memory player colors replace any edits made to the file.
            plugin.saveDefaultConfig();
            plugin.reloadConfig();
            plugin.saveDataFile();

            chat.sendMessage(p, plugin.getConfig().getString("reload"));
            return true;
        }

        if (args[0].equalsIgnoreCase("reset")) {
            if (!p.hasPermission("chatcolorgui.reset")) {
                chat.sendMessage(p, plugin.getConfig().getString("no-permission"));
                return false;
            }

            if (args.length != 2) {
                chat.sendMessage(p, plugin.getConfig().getString("reset-usage"));
                return false;
            }

            // getPlayer looks up online players by name, so an offline target gets the
            // player-invalid message.
            Player target = Bukkit.getPlayer(args[1]);

            if (target == null) {
                chat.sendMessage(p, plugin.getConfig().getString("player-invalid").replace("%PLAYER%", args[1]));
                return false;
            }

            // The UUID node exists only if the target has a stored color; only then is it removed
            // and both players told.
            if (dataConfig.contains("player-chat-colors." + target.getUniqueId())) {
                plugin.resetPlayerChatColor(target);
                chat.sendMessage(p, plugin.getConfig().getString("reset-player-success").replace("%PLAYER%", target.getName()));
                chat.sendMessage(target, plugin.getConfig().getString("reset-player-target").replace("%PLAYER%", p.getName()));
                return true;
            }

            // There is no return here: execution goes on past the set check, which can't match
            // "reset", and ends at return true.
            chat.sendMessage(p, plugin.getConfig().getString("reset-player-chat-color-invalid").replace("%PLAYER%", target.getName()));
        }

        if (args[0].equalsIgnoreCase("set")) {
            if (!p.hasPermission("chatcolorgui.set")) {
                chat.sendMessage(p, plugin.getConfig().getString("no-permission"));
                return false;
            }

            // Expects exactly set, a player name and a code, for example set followed by a name
            // and &c.
            if (args.length != 3) {
                chat.sendMessage(p, plugin.getConfig().getString("set-usage"));
                return false;
            }

            Player target = Bukkit.getPlayer(args[1]);
            String colorChatSelection = args[2];

            if (target == null) {
                chat.sendMessage(p, plugin.getConfig().getString("player-invalid").replace("%PLAYER%", args[1]));
                return false;
            }

            ArrayList<String> colorOptions = plugin.getColorOptions();

            // contains is case-sensitive, so "&C" is rejected even though the name chain below
            // uses equalsIgnoreCase; every accepted value therefore gets a non-empty name.
            if (!colorOptions.contains(colorChatSelection)) {
                chat.sendMessage(p, plugin.getConfig().getString("set-invalid-option"));
                return false;
            }

            // Each name is the code followed by its label, e.g. "&cRed"; substring(2) drops the
            // two-character code to give "Red", the form stored in .color.
            String colorChatName = "";
            if (colorChatSelection.equalsIgnoreCase("&4")) colorChatName = "&4Dark Red";
            else if (colorChatSelection.equalsIgnoreCase("&c")) colorChatName = "&cRed";
            else if (colorChatSelection.equalsIgnoreCase("&6")) colorChatName = "&6Dark Yellow";
            else if (colorChatSelection.equalsIgnoreCase("&e")) colorChatName = "&eYellow";
            else if (colorChatSelection.equalsIgnoreCase("&2")) colorChatName = "&2Dark Green";
            else if (colorChatSelection.equalsIgnoreCase("&a")) colorChatName = "&aGreen";
            else if (colorChatSelection.equalsIgnoreCase("&1")) colorChatName = "&1Dark Blue";
            else if (colorChatSelection.equalsIgnoreCase("&9")) colorChatName = "&9Blue";
            else if (colorChatSelection.equalsIgnoreCase("&3")) colorChatName = "&3Dark Aqua";
            else if (colorChatSelection.equalsIgnoreCase("&b")) colorChatName = "&bAqua";
            else if (colorChatSelection.equalsIgnoreCase("&5")) colorChatName = "&5Purple";
            else if (colorChatSelection.equalsIgnoreCase("&d")) colorChatName = "&dPink";
            else if (colorChatSelection.equalsIgnoreCase("&f")) colorChatName = "&fWhite";
            else if (colorChatSelection.equalsIgnoreCase("&7")) colorChatName = "&7Gray";

            // A target with no stored .color is refused, so set only changes an existing entry and
            // never creates one.
            String colorChoice = dataConfig.getString("player-chat-colors." + target.getUniqueId() + ".color");
            if (colorChoice == null) {
                chat.sendMessage(p, plugin.getConfig().getString("set-player-chat-color-invalid").replace("%PLAYER%", target.getName()));
                return false;
            }

            // Compares names ignoring case: a stored "Red" with selection "&c" gives "Red", so
            // nothing is written and the sender is told the color is already chosen.
            if (colorChoice.equalsIgnoreCase(colorChatName.substring(2))) {
                chat.sendMessage(p, plugin.getConfig().getString("set-already-selected")
                        .replace("%PLAYER%", target.getName())
                        .replace("%COLOR%", colorChatName));
                return false;
            }

            // The code is stored with § in place of &, e.g. "&c" becomes "§c", so
            // getPlayerChatColor returns a code that is already translated.
            plugin.setPlayerChatColor(target, colorChatSelection.replace("&", "§"), colorChatName.substring(2));
            chat.sendMessage(p, plugin.getConfig().getString("set-player-success")
                    .replace("%PLAYER%", target.getName())
                    .replace("%COLOR%", colorChatName));
            chat.sendMessage(target, plugin.getConfig().getString("set-player-target")
                    .replace("%PLAYER%", p.getName())
                    .replace("%COLOR%", colorChatName));
        }
        // Reached after a successful set, after a reset for a target with no stored color, and for
        // unknown subcommands.
        return true;
    }
}
