package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

// Stand-in for an online player: it holds exactly the permissions it joined with and prints
// what the player would see, marked with its name.
public class Player implements CommandSender {

    private final String name;
    private final Set<String> permissions;
    private final InventoryView own = new InventoryView(new Inventory(36, "Crafting"));
    private InventoryView view = own;

    public Player(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    // offline mode: made from the name, so it stays the same when the player joins again
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        print(message);
    }

    public void openInventory(Inventory inventory) {
        view = new InventoryView(inventory);
        print("opens \"" + inventory.getTitle() + "\", " + inventory.getSize() + " slots");
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) {
                Server.out.println("  " + i + ": " + inventory.getItem(i));
            }
        }
    }

    // the player's own inventory when no menu is open
    public InventoryView getOpenInventory() {
        return view;
    }

    public void closeInventory() {
        if (view != own) {
            print("closes \"" + view.getTitle() + "\"");
        }
        view = own;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        print("hears " + sound);
    }

    public Location getLocation() {
        return new Location();
    }

    private void print(String text) {
        Server.out.println("[" + name + "] " + text);
    }
}
