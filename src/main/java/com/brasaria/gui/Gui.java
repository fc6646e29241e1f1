package com.brasaria.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * A menu over one inventory. Paginated items fill the slots above the bottom row, page by page,
 * over what setItem put there.
 */
public class Gui {
    @Getter
    private final Inventory inventory;
    /**
     * Names the kind of menu, for GuiManager.hasGuiOpen.
     */
    @Getter
    private final String id;
    private final Map<Integer, GuiItem> items = new HashMap<>();
    private List<GuiItem> pageItems = new ArrayList<>();
    private int page;

    public Gui(String title, int size, String id) {
        inventory = Bukkit.createInventory(null, size, title);
        this.id = id;
    }

    public void setItem(int slot, GuiItem item) {
        items.put(slot, item);
        draw();
    }

    /**
     * Takes the slot as in a six-row menu (45-53) and puts the item on the same column of this
     * menu's bottom row, where it stays on every page.
     */
    public void setStaticItem(int slot, GuiItem item) {
        setItem(slot - 54 + inventory.getSize(), item);
    }

    public void setPaginatedItems(List<GuiItem> list) {
        pageItems = list;
        page = 0;
        draw();
    }

    public boolean needsPagination() {
        return pageItems.size() > pageSize();
    }

    public void next() {
        if ((page + 1) * pageSize() < pageItems.size()) page++;
        draw();
    }

    public void previous() {
        if (page > 0) page--;
        draw();
    }

    private int pageSize() {
        return inventory.getSize() - 9;
    }

    private GuiItem itemAt(int slot) {
        int index = page * pageSize() + slot;
        return slot < pageSize() && index < pageItems.size() ? pageItems.get(index) : items.get(slot);
    }

    void draw() {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            GuiItem item = itemAt(slot);
            inventory.setItem(slot, item != null ? item.item() : null);
        }
    }

    /**
     * Only a click on the menu's own slots runs an item; raw slots past them are the player's.
     */
    void click(InventoryClickEvent event) {
        if (event.getRawSlot() < 0 || event.getRawSlot() >= inventory.getSize()) return;
        GuiItem item = itemAt(event.getRawSlot());
        if (item != null) item.action().accept(event);
    }
}
