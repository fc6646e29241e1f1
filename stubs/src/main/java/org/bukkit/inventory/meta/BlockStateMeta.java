// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.inventory.meta;

import org.bukkit.Material;
import org.bukkit.block.BlockState;

/**
 * A container item's meta; its block state exists once asked for, and is the live one.
 */
public class BlockStateMeta extends ItemMeta {
    private final Material type;
    private BlockState state;

    BlockStateMeta(Material type) {
        this.type = type;
    }

    public boolean hasBlockState() {
        return state != null;
    }

    public BlockState getBlockState() {
        if (state == null) state = BlockState.of(type.createBlockData(), null);
        return state;
    }
}
