package com.brasaria.gui;

import java.util.function.Consumer;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A menu item and what a click on it does.
 */
public record GuiItem(ItemStack item, Consumer<InventoryClickEvent> action) {
}
