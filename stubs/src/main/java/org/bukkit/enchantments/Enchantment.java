package org.bukkit.enchantments;

// Stand-in for Bukkit's Enchantment: only the one that the plug-in adds.
public enum Enchantment {
    DAMAGE_ALL
}
