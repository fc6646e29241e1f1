// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface Rotatable extends BlockData {
    void setRotation(BlockFace rotation);
}
