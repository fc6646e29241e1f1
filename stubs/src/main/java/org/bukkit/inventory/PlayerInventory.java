// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * 36 slots, the main hand being slot 0, and the off hand. The hands give the stored stack itself.
 */
public class PlayerInventory extends Inventory {
    private ItemStack offHand;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    public ItemStack getItemInMainHand() {
        return orAir(getItem(0));
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }

    public ItemStack getItemInOffHand() {
        return orAir(offHand == null || offHand.getAmount() <= 0 ? null : offHand);
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    private static ItemStack orAir(ItemStack item) {
        return item != null ? item : new ItemStack(Material.AIR);
    }
}
