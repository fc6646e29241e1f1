// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.inventory.meta;

import org.bukkit.Material;
import org.bukkit.block.BlockState;

/**
 * A container item's meta; it has a block state once one is set, and hands out copies of it.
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
        return state != null ? state.copy(null) : BlockState.of(type.createBlockData(), null);
    }

    public void setBlockState(BlockState state) {
        this.state = state.copy(null);
    }
}
