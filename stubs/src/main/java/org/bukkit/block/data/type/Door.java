// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.Directional;

public interface Door extends Bisected, Directional {
}
