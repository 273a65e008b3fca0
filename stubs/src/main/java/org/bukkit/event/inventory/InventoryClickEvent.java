package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

// Stand-in for Bukkit's InventoryClickEvent: a click on a slot of the view a player has open.
public class InventoryClickEvent {

    private final InventoryView view;
    private final Player whoClicked;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, Player whoClicked, int slot) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.slot = slot;
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    /**
     * Bukkit reads the raw slot across both inventories of the view; this stub reads only the top
     * one.
     */
    public ItemStack getCurrentItem() {
        return getInventory().getItem(slot);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
