// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

public class Container extends BlockState {
    private final Inventory inventory = new Inventory(27, "Container");

    Container(BlockData data, Location location) {
        super(data, location);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public BlockState copy(Location at) {
        Container copy = (Container) super.copy(at);
        for (int i = 0; i < 27; i++) copy.inventory.setItem(i, inventory.getItem(i) == null ? null : inventory.getItem(i).clone());
        return copy;
    }
}
