// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.block.data;

public interface Bisected extends BlockData {
    Half getHalf();

    void setHalf(Half half);

    enum Half { TOP, BOTTOM }
}
