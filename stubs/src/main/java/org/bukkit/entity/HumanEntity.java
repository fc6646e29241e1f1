// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

import standin.Host;

public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory open;
    private GameMode gameMode = GameMode.SURVIVAL;

    public HumanEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open menu on top, or the player's own inventory when none is open. */
    public InventoryView getOpenInventory() {
        return new InventoryView(open != null ? open : inventory);
    }

    public InventoryView openInventory(Inventory inventory) {
        open = inventory;
        return getOpenInventory();
    }

    public void closeInventory() {
        if (open == null) return;
        Inventory closed = open;
        open = null;
        Host.current().getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }
}
