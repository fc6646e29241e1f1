// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.inventory;

public record InventoryView(Inventory getTopInventory) {
}
