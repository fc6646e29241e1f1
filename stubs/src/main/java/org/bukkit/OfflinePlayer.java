// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    boolean isOnline();
}
