package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

// Stand-in for Bukkit's ItemStack. As in Bukkit, enchantments are kept in the item's meta.
public class ItemStack {

    private final Material type;
    private final int amount;
    private final short durability;
    private ItemMeta meta;

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        meta = stack.meta == null ? null : new ItemMeta(stack.meta);
    }

    // a copy: changes count once it is set back
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : new ItemMeta(meta);
    }

    /**
     * Null throws here, unlike Bukkit, where it clears the meta.
     */
    public void setItemMeta(ItemMeta meta) {
        this.meta = new ItemMeta(meta);
    }

    /**
     * True for any set meta, even empty, unlike Bukkit, which ignores empty meta.
     */
    public boolean hasItemMeta() {
        return meta != null;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        if (meta == null) {
            meta = new ItemMeta();
        }
        meta.addEnchant(enchantment, level);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack stack && stack.type == type && stack.amount == amount
                && stack.durability == durability && Objects.equals(stack.meta, meta);
    }

    @Override
    public String toString() {
        return type + ":" + durability + (meta == null ? "" : " " + meta);
    }
}
