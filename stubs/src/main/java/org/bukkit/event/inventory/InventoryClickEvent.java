// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity who;
    private final int slot;

    public InventoryClickEvent(HumanEntity who, int slot) {
        this.who = who;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public int getSlot() {
        return slot;
    }
}
