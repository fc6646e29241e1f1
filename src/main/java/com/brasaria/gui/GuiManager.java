/*
 * Keeps one static map from player UUID to that player's open menu, shared by all instances.
 * openGui and closeGui update it around the inventory call, and the click and close listeners read
 * it.
 */
package com.brasaria.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Knows each player's open menu and runs the action of a clicked slot.
 */
public class GuiManager implements Listener {
    private static final Map<UUID, Gui> openGuis = new HashMap<>();

    public static void openGui(Player player, Gui gui) {
        player.openInventory(gui.getInventory());
        openGuis.put(player.getUniqueId(), gui);
    }

    public static void closeGui(Player player) {
        player.closeInventory();
        openGuis.remove(player.getUniqueId());
    }

    /**
     * Null when the player has no menu open.
     */
    public static Gui getGui(Player player) {
        return openGuis.get(player.getUniqueId());
    }

    public static boolean hasGuiOpen(Player player, String id) {
        Gui gui = getGui(player);
        return gui != null && gui.getId().equals(id);
    }

    public static void updateGui(Player player, Gui gui) {
        // Redraws only when this exact Gui object is the player's recorded menu, so a stale
        // reference does nothing.
        if (getGui(player) == gui) gui.draw();
    }

    // Menu items are never taken out of a menu.
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Gui gui = getGui((Player) event.getWhoClicked());
        if (gui == null) return;
        // The click is cancelled before the Gui sees it, for every raw slot while a menu is
        // recorded, including the player's own inventory part.
        event.setCancelled(true);
        gui.click(event);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        Gui gui = getGui((Player) event.getPlayer());
        // The record is dropped only when the closed inventory is the recorded one, so closing
        // some other inventory keeps it.
        if (gui != null && gui.getInventory() == event.getInventory()) openGuis.remove(event.getPlayer().getUniqueId());
    }
}
