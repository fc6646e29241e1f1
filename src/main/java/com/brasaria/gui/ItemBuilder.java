/*
 * Builds a GuiItem step by step. The meta is taken once from a new stack of the material, and
 * name, lore and glow edit only that meta. asGuiItem writes the meta back and pairs the stack with
 * the click action.
 */
package com.brasaria.gui;

import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder {
    private final ItemStack item;
    private final ItemMeta meta;

    private ItemBuilder(Material material) {
        item = new ItemStack(material);
        meta = item.getItemMeta();
    }

    public static ItemBuilder from(Material material) {
        return new ItemBuilder(material);
    }

    public ItemBuilder name(String name) {
        meta.setDisplayName(name);
        return this;
    }

    public ItemBuilder lore(String... lines) {
        return lore(List.of(lines));
    }

    public ItemBuilder lore(List<String> lines) {
        meta.setLore(lines);
        return this;
    }

    public ItemBuilder glow(boolean glow) {
        // Passing null instead of false clears the glint override, so the item falls back to its
        // material's default look.
        meta.setEnchantmentGlintOverride(glow ? true : null);
        return this;
    }

    public GuiItem asGuiItem(Consumer<InventoryClickEvent> action) {
        item.setItemMeta(meta);
        return new GuiItem(item, action);
    }
}
