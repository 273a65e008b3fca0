package org.bukkit.inventory;

// Stand-in for Bukkit's InventoryHolder: the plug-in's menu has none.
public interface InventoryHolder {
}
