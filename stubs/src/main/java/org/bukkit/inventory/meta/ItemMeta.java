package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

// Stand-in for Bukkit's ItemMeta: display name, lore, flags and enchantments of an item.
public class ItemMeta {

    private String displayName;
    private List<String> lore;
    private final Set<ItemFlag> flags = new HashSet<>();
    private final Map<Enchantment, Integer> enchants = new HashMap<>();

    public ItemMeta() {
    }

    public ItemMeta(ItemMeta meta) {
        displayName = meta.displayName;
        lore = meta.lore == null ? null : new ArrayList<>(meta.lore);
        flags.addAll(meta.flags);
        enchants.putAll(meta.enchants);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Arrays.asList(itemFlags));
    }

    /**
     * Any level is stored here, unlike Bukkit's addEnchant, whose third argument, when false,
     * makes it refuse levels outside the enchantment's range.
     */
    public void addEnchant(Enchantment enchantment, int level) {
        enchants.put(enchantment, level);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && Objects.equals(meta.displayName, displayName)
                && Objects.equals(meta.lore, lore) && meta.flags.equals(flags) && meta.enchants.equals(enchants);
    }

    @Override
    public String toString() {
        return "\"" + displayName + "\"" + (hasLore() ? " " + lore : "") + (enchants.isEmpty() ? "" : " enchanted");
    }
}
