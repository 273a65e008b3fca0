package me.nordanex.chatcolorgui.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.nordanex.chatcolorgui.ChatColorGUI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Listener for the chat color menu; it registers itself with the plugin manager on construction,
 * so build one instance only or every event is handled twice.
 */
public class ColorInventory implements Listener { //creates the Chat Color GUI

    private ChatColorGUI plugin;

    /**
     * These three button fields are replaced on every call to createChatColorInventory, and
     * onInventoryClick recognises a button by ItemStack.equals against the most recently built
     * copy; the reset button shows the player's own color, so it is also kept per player.
     */
    private ItemStack reset;
    private Map<UUID, ItemStack> resets = new HashMap<>();
    private ItemStack close;
    private ItemStack rainbow;

    public Chat chat;

    public ColorInventory(ChatColorGUI plugin, Chat chat) {
        this.plugin = plugin;
        this.chat = chat;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public Inventory createChatColorInventory(Player p) { //creates the item stacks/texts inside the gui
        FileConfiguration config = plugin.getConfiguration();
        // The inventory has no holder, so onInventoryClick recognises this menu only by its view
        // title and its size matching the configured values.
        Inventory gui = Bukkit.createInventory(null, config.getInt("chat-color-gui.size"), chat.colorize(config.getString("chat-color-gui.title")));
        // getKeys(false) also returns the plain "material" key read in createItem; its ".enabled"
        // lookup gives false, so it is skipped here.
        for (String colorKey : config.getConfigurationSection("colors").getKeys(false)) { //loops through each configured color
            if (config.getBoolean("colors." + colorKey + ".enabled")) { //if color is set to true
                // If two enabled colors share a slot, the one read later overwrites the earlier
                // one.
                gui.setItem(config.getInt("colors." + colorKey + ".slot"),
                        //adds the colors at their set slots
                        createItem(config.getInt("colors." + colorKey + ".data"), //retrieves the data values
                                config.getString("colors." + colorKey + ".name"), //gets the names
                                config.getStringList("colors." + colorKey + ".lore"))); //obtains the lore lists
            }
        }
        // The flag is compared as a string, so "TRUE" or "True" also enable the button and any
        // other value disables it.
        if (config.getString("chat-color-gui.reset.enabled").equalsIgnoreCase("true")) { //if the reset item is set to true
            reset = new ItemStack(Material.getMaterial(config.getString("chat-color-gui.reset.material")), 1,
                    (short) config.getInt("chat-color-gui.reset.data")); //gets the material/data value
            ItemMeta meta = reset.getItemMeta(); //allows us to modify/customize the item meta data
            meta.setDisplayName(chat.colorize(config.getString("chat-color-gui.reset.name"))); //sets display names
            List<String> loreList = new ArrayList<>(); //creates a new list for the lore lines
            //obtains the player's current chat color code and color name
            String chatColor = plugin.getPlayerChatColor(p) + plugin.getPlayerChatColorName(p);
            if (chatColor.isEmpty()) { //if color string is empty
                chatColor = "&7None"; //chat-color set to none
            }
            // This matches setPlayerChatColor(p, "Rainbow", "Rainbow") in the click handler.
            if (chatColor.equals("RainbowRainbow")) { //rainbow is stored with "Rainbow" as both code and name
                chatColor = "&cR&6a&ei&an&bb&5o&dw"; //sets to gradient rainbow color
            }
            for (String line : config.getStringList("chat-color-gui.reset.lore")) { //looping through the list
                loreList.add(chat.colorize(line.replace("%CURRENT%", chatColor))); //replaces the %CURRENT% placeholder with the current color
            }
            meta.setLore(loreList); //sets the lore with the item
            reset.setItemMeta(meta); //sets the meta of the items
            resets.put(p.getUniqueId(), reset); //keeps this player's reset button
            gui.setItem(config.getInt("chat-color-gui.reset.slot"), reset); //adds the item to the inventory
        }
        if (config.getString("chat-color-gui.close.enabled").equalsIgnoreCase("true")) { //if close item is set to true
            close = new ItemStack(Material.getMaterial(config.getString("chat-color-gui.close.material")), 1,
                    (short) config.getInt("chat-color-gui.close.data")); //gets material and data value
            ItemMeta meta = close.getItemMeta(); //customize the item meta data
            meta.setDisplayName(chat.colorize(config.getString("chat-color-gui.close.name"))); //set close display name
            List<String> loreList = new ArrayList<>(); //creates a new list
            for (String line : config.getStringList("chat-color-gui.close.lore")) { //same concept as the reset item
                loreList.add(chat.colorize(line));
            }
            meta.setLore(loreList); //sets the meta lore of the close item
            close.setItemMeta(meta); //sets close meta data
            gui.setItem(config.getInt("chat-color-gui.close.slot"), close); //adds the close button to the gui inventory
        }
        if (config.getString("chat-color-gui.rainbow.enabled").equalsIgnoreCase("true")) { //if rainbow item is set to true
            rainbow = new ItemStack(Material.getMaterial(config.getString("chat-color-gui.rainbow.material")), 1,
                    (short) config.getInt("chat-color-gui.rainbow.data")); //gets the material/short value
            if (config.getString("chat-color-gui.rainbow.glowing").equalsIgnoreCase("true")) {
                //if the glowing variable in the config is set to true
                rainbow.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 1); //adds a glowing effect
            }
            // The enchantment is kept in the meta, so it is added before the meta is read.
            ItemMeta itemMeta = rainbow.getItemMeta(); //customize item meta data
            itemMeta.setDisplayName(chat.colorize(config.getString("chat-color-gui.rainbow.name"))); //sets rainbow item name
            List<String> loreList = new ArrayList<>(); //new list created
            for (String line : config.getStringList("chat-color-gui.rainbow.lore")) { //same loop again
                loreList.add(chat.colorize(line));
            }
            itemMeta.setLore(loreList); //lore set
            // The enchantment glint stays visible, but its tooltip line is hidden.
            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS); //only about hiding enchantments
            rainbow.setItemMeta(itemMeta); //sets item meta data
            gui.setItem(config.getInt("chat-color-gui.rainbow.slot"), rainbow); //finally adds to the inventory
        }
        if (config.getString("chat-color-gui.filler.enabled").equalsIgnoreCase("true")) { //if filler option is set to true
            ItemStack filleritem = new ItemStack(Material.getMaterial(config.getString("chat-color-gui.filler.material")),
                    1, (short) config.getInt("chat-color-gui.filler.data")); //gets the material/data values
            if (config.getString("chat-color-gui.filler.glowing").equalsIgnoreCase("true")) { //if set to true
                filleritem.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 1); //adds the glowing effect
            }
            // The meta is read after the enchantment is added, so the meta written back below
            // still carries the glint.
            ItemMeta itemMeta = filleritem.getItemMeta(); //customize item meta data
            itemMeta.setDisplayName(chat.colorize(config.getString("chat-color-gui.filler.name")));
            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS); //hide enchants
            filleritem.setItemMeta(itemMeta); //set item meta data
            // Filling runs last so it only takes slots the colors and buttons left empty; each
            // slot gets its own copy of the filler.
            for (int i = 0; i < gui.getSize(); i++) { //basically just looping through each item slot in the inventory
                ItemStack slotItem = gui.getItem(i); //obtains the item in that slot
                if (slotItem == null) { //if the slot is empty
                    gui.setItem(i, new ItemStack(filleritem)); //set the filler item in that slot
                    //so for example, if slot 6 is empty, the filler item would be put in the slot.
                }
            }
        }
        return gui;
    }

    public void openChatColorInventory(Player p) { //opens the gui
        p.openInventory(createChatColorInventory(p));
    }

    public void closeChatColorInventory(Player p) { //closes the inventory
        FileConfiguration config = plugin.getConfiguration();
        // The sound plays and the menu closes only if the player's open view has the menu title;
        // the effect must be an exact Sound constant name or valueOf throws.
        if (p.getOpenInventory().getTitle().equals(chat.colorize(config.getString("chat-color-gui.title")))) {
            if (config.getString("chat-color-gui.sound.enabled").equalsIgnoreCase("true")) { //if the sound option is true
                // Volume 2.0 and pitch 2.0.
                p.playSound(p.getLocation(), Sound.valueOf(config.getString("chat-color-gui.sound.effect")), 2.0f, 2.0f);
            }
            p.closeInventory();
        }
    }

    public ItemStack createItem(int data, String itemName, List<String> lore) {
        FileConfiguration config = plugin.getConfiguration(); //creates the color items
        // Every color item uses the one material under colors.material; only the data value, cast
        // to short, differs between them.
        ItemStack itemStack = new ItemStack(Material.getMaterial(config.getString("colors.material")), 1, (short) data);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(chat.colorize(itemName)); //sets items display names
        List<String> loreList = new ArrayList<>();
        for (String line : lore) {
            loreList.add(chat.colorize(line));
        }
        itemMeta.setLore(loreList); //sets the lore of the item
        itemStack.setItemMeta(itemMeta); //sets the meta data of the item
        return itemStack;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        // Chat that another listener already cancelled is not recolored.
        if (!e.isCancelled()) { //only handle chat that is not cancelled
            if (e.getMessage() != null) { //if event has a message
                Player p = e.getPlayer(); //obtains the player that sends a message
                FileConfiguration config = plugin.getConfiguration(); //messages config
                FileConfiguration dataConfig = plugin.dataConfig; //data
                //basically if the data file is containing the player's UUID and that the player has chosen a chat color
                if (dataConfig.contains("player-chat-colors." + p.getUniqueId())) {
                    // Builds the permission suffix from the stored name, e.g. "Dark Blue" becomes
                    // "darkblue", checked as chatcolorgui.color.darkblue.
                    String colorName = dataConfig.getString("player-chat-colors." + p.getUniqueId() + ".color").toLowerCase().replace(" ", "");
                    String colorCode = dataConfig.getString("player-chat-colors." + p.getUniqueId() + ".code");
                    // The permission is checked again on every message; if it is lost, the whole
                    // entry is removed and this message is sent without color.
                    if ((!p.hasPermission("chatcolorgui.color." + colorName)) && (!p.hasPermission("chatcolorgui.color.*"))) {
                        //if a player that has chosen a chat color, but doesn't have the permission to have that color
                        //we need to reset the player's chat color in the data file
                        // Chat runs off the main thread, so the entry is removed and saved there.
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            dataConfig.set("player-chat-colors." + p.getUniqueId(), null); //removes the player's entry
                            plugin.saveDataFile(); //save data file
                        });
                        chat.sendMessage(p, config.getString("option-reset-due-to-no-perm")); //sends we have removed colors that require perms
                    } else {
                        // The stored name "Rainbow" lowercases to "rainbow", which selects
                        // per-character coloring instead of a code prefix.
                        if (colorName.equals("rainbow")) { //if the color variable is equal to rainbows
                            e.setMessage(chat.rainbow(e.getMessage())); //rainbows all the text of the chat message
                        } else {
                            // The code is put in front of the message only once, e.g. "§9" + "hi"
                            // gives "§9hi".
                            e.setMessage(colorCode + e.getMessage()); //if not set to rainbows, just set the chat text as the chat color
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) { //when a player clicks an item in the gui
        Inventory inv = e.getInventory();
        Player p = (Player) e.getWhoClicked();
        FileConfiguration config = plugin.getConfiguration();
        if (e.getView().getTitle().equals(chat.colorize(config.getString("chat-color-gui.title")))) { //if the title is chat color gui
            // Size is checked as well as the title before any click in the view is cancelled.
            if (inv.getSize() == config.getInt("chat-color-gui.size")) { //if the inventory size equals the config size
                // A click with no item in the slot returns before cancelling, so it is left to the
                // game.
                if (e.getCurrentItem() == null) { //if current item is null
                    return; //do nothing (basically no item in clicked slot)
                } else { //if current item is not null
                    e.setCancelled(true); //prevents item from being pulled out the inventory (or added)
                    FileConfiguration dataConfig = plugin.dataConfig; //data file
                    ItemStack item = e.getCurrentItem(); //sets an itemstack variable to the item selected
                    // Items without lore, like the filler, which gets no lore, are cancelled above
                    // but do nothing here.
                    if ((item.hasItemMeta()) && (item.getItemMeta().hasLore())) { //if that item selected has item meta and item lore
                        // equals compares type, amount, data and full meta, including the reset
                        // lore that shows the current color.
                        if (item.equals(resets.get(p.getUniqueId()))) {
                            //if the item selected is the reset button
                            if (dataConfig.contains("player-chat-colors." + p.getUniqueId())) { //if player has selected a color
                                plugin.resetPlayerChatColor(p); //reset player chat color
                                // %PLAYER% becomes "You" because the player is resetting their own
                                // color.
                                chat.sendMessage(p, config.getString("reset-player-target").replace("%PLAYER%", "You")); //send they reset their color
                                closeChatColorInventory(p); //closes the inventory
                            } else {
                                chat.sendMessage(p, config.getString("reset-player-chat-color-invalid").replace("%PLAYER%", "You")); //if not, send they have no color chat chosen
                            }
                            return;
                        }
                        if (item.equals(close)) { //if item selected is the close button
                            p.closeInventory(); //close the inventory
                            return;
                        }
                        if (item.equals(rainbow)) { //if the item selected is the rainbow
                            if ((p.hasPermission("chatcolorgui.color.*")) || (p.hasPermission("chatcolorgui.color.rainbow"))) {
                                //if player has permission to all colors or permission for rainbow
                                plugin.setPlayerChatColor(p, "Rainbow", "Rainbow"); //rainbow is stored as a string code
                                chat.sendMessage(p, config.getString("option-successfully-set").replace("%COLOR%",
                                        item.getItemMeta().getDisplayName().replace("§l", ""))); //send option chosen message
                                closeChatColorInventory(p); //closes inventory
                                return;
                            }
                            chat.sendMessage(p, config.getString("option-no-permission").replace("%COLOR%", item.getItemMeta().getDisplayName()));
                            //if no permission to get chat color
                            return;
                        }
                        // The permission suffix comes from the displayed name: "§9Dark Blue"
                        // becomes "darkblue", so a color's display name must match its permission
                        // node.
                        String color = ChatColor.stripColor(item.getItemMeta().getDisplayName().toLowerCase().replace(" ", ""));
                        //attempts to remove any color code by obtaining the item color and stripping it
                        if (dataConfig.contains("player-chat-colors." + p.getUniqueId() + ".code")) {
                            //if player has already selected a chat color
                            String colorChoice = dataConfig.getString("player-chat-colors." + p.getUniqueId() + ".code");
                            // The color counts as already selected when its display name contains
                            // the stored code, e.g. "§a" inside "§aGreen".
                            if (item.getItemMeta().getDisplayName().contains(colorChoice)) {
                                //if item selected displayname contains that of the current color chat
                                chat.sendMessage(p, config.getString("option-already-selected").replace("%COLOR%", item.getItemMeta().getDisplayName().replace("§l", "")));
                                //already selected that color
                                return;
                            }
                        }
                        String itemName = item.getItemMeta().getDisplayName();
                        if ((p.hasPermission("chatcolorgui.color.*")) || (p.hasPermission("chatcolorgui.color." + color))) {
                            //if player has permission

                            //large chunk just designating color names and its corresponding color string
                            if (itemName.equals(chat.colorize(config.getString("colors.white.name")))) {
                                plugin.setPlayerChatColor(p, "§f", "White");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.gray.name")))) {
                                plugin.setPlayerChatColor(p, "§7", "Gray");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.dark-blue.name")))) {
                                plugin.setPlayerChatColor(p, "§1", "Dark Blue");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.blue.name")))) {
                                plugin.setPlayerChatColor(p, "§9","Blue");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.dark-green.name")))) {
                                plugin.setPlayerChatColor(p,"§2", "Dark Green");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.green.name")))) {
                                plugin.setPlayerChatColor(p, "§a", "Green");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.dark-aqua.name")))) {
                                plugin.setPlayerChatColor(p,"§3", "Dark Aqua");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.aqua.name")))) {
                                plugin.setPlayerChatColor(p,"§b", "Aqua");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.dark-red.name")))) {
                                plugin.setPlayerChatColor(p,"§4", "Dark Red");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.red.name")))) {
                                plugin.setPlayerChatColor(p,"§c", "Red");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.purple.name")))) {
                                plugin.setPlayerChatColor(p,"§5", "Purple");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.pink.name")))) {
                                plugin.setPlayerChatColor(p,"§d", "Pink");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.dark-yellow.name")))) {
                                plugin.setPlayerChatColor(p, "§6", "Dark Yellow");
                            } else if (itemName.equals(chat.colorize(config.getString("colors.yellow.name")))) {
                                plugin.setPlayerChatColor(p,"§e", "Yellow");
                            } else {
                                // Reached when the display name matches no configured color name.
                                chat.sendMessage(p, "&cAn error has occured, please contact the plugin creator.");
                                return;
                            }
                            //sets the name of player in the data file
                            dataConfig.set("player-chat-colors." + p.getUniqueId() + ".name", p.getName());
                            plugin.saveDataFile(); //saves the data file
                            chat.sendMessage(p, config.getString("option-successfully-set").replace("%COLOR%",
                                    item.getItemMeta().getDisplayName().replace("§l", ""))); //sends option set message
                            closeChatColorInventory(p); //closes gui
                        } else {
                            //if no perm --> sent no permission message
                            chat.sendMessage(p, config.getString("option-no-permission").replace("%COLOR%", item.getItemMeta().getDisplayName()));
                        }
                    }
                }
            }
        }
    }
}
