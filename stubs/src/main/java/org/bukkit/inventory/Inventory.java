// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    /** Null for an empty slot; a stack whose amount fell to 0 is empty. */
    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        return item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (getItem(i) == null) return i;
        return -1;
    }

    public void addItem(ItemStack... add) {
        for (ItemStack item : add) if (firstEmpty() >= 0) setItem(firstEmpty(), item);
    }
}
