// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
