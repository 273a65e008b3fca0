package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

// Stand-in for Bukkit's static entry point; it hands on to the running stand-in Server.
public final class Bukkit {

    static Server server;

    // an online player by name, ignoring case, else null
    public static Player getPlayer(String name) {
        return server.players.get(name.toLowerCase());
    }

    public static Server getScheduler() {
        return server;
    }

    public static CommandSender getConsoleSender() {
        return Server.out::println;
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }
}
