// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * A class here; Paper's ItemMeta is an interface, and each item type gets its own implementation
 * of it.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Boolean glint;
    private PersistentDataContainer data = new PersistentDataContainer();

    /** Containers get a BlockStateMeta, as the game's do. */
    public static ItemMeta of(Material type) {
        return type.has('c') ? new BlockStateMeta(type) : new ItemMeta();
    }

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public Boolean getEnchantmentGlintOverride() { return glint; }
    public void setEnchantmentGlintOverride(Boolean glint) { this.glint = glint; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
