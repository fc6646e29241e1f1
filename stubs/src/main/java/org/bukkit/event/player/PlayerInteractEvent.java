// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends Event implements Cancellable {
    private final Player player;
    private final Action action;
    private final EquipmentSlot hand;

    /**
     * Item, block and face are dropped here; Paper's event returns them from getItem,
     * getClickedBlock and getBlockFace.
     */
    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clicked, BlockFace face, EquipmentSlot hand) {
        this.player = player;
        this.action = action;
        this.hand = hand;
    }

    public Player getPlayer() {
        return player;
    }

    public Action getAction() {
        return action;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}
