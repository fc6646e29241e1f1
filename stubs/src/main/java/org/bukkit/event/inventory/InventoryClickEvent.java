// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity who;
    private final int rawSlot;
    private final int slot;

    /** The raw slot counts the menu's slots first, then the player's; slot is the index within the clicked one. */
    public InventoryClickEvent(HumanEntity who, int rawSlot, int slot) {
        this.who = who;
        this.rawSlot = rawSlot;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return slot;
    }
}
