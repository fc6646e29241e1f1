// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.command;

import standin.Host;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) {
        Host.current().print("[console] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
