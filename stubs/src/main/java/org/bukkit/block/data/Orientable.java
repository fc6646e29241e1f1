// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.block.data;

import org.bukkit.Axis;

public interface Orientable extends BlockData {
    void setAxis(Axis axis);
}
