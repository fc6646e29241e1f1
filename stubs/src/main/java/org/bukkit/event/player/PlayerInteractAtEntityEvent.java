// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Vector position;

    public PlayerInteractAtEntityEvent(Player player, Entity clicked, Vector position, EquipmentSlot hand) {
        super(player, clicked, hand);
        this.position = position;
    }

    public Vector getClickedPosition() {
        return position.clone();
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
