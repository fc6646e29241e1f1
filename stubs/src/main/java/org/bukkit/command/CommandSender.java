// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);
}
