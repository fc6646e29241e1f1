// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit;

import java.util.Collection;
import java.util.Comparator;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.Host;

/**
 * Hands every call to the running stand-in host.
 */
public final class Bukkit {
    private Bukkit() {
    }

    public static Collection<? extends Player> getOnlinePlayers() { return Host.current().getPlayers(); }
    public static BukkitScheduler getScheduler() { return Host.current().getScheduler(); }
    public static PluginManager getPluginManager() { return Host.current().getPluginManager(); }
    public static ServicesManager getServicesManager() { return Host.current().getServicesManager(); }
    public static ConsoleCommandSender getConsoleSender() { return Host.current().getConsole(); }
    public static boolean dispatchCommand(CommandSender sender, String line) { return Host.current().dispatch(sender, line); }

    /** As Paper: the online player of that name ignoring case, else the shortest name that starts with it. */
    public static Player getPlayer(String name) {
        return getOnlinePlayers().stream().filter(p -> p.getName().toLowerCase().startsWith(name.toLowerCase()))
                .min(Comparator.comparingInt(p -> p.getName().length())).orElse(null);
    }

    public static Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static Entity getEntity(UUID id) {
        return Host.current().getWorld().getEntities().stream().filter(e -> e.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** The online Player when that player, by the exact name ignoring case, is online. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayer(name);
        if (online != null && online.getName().equalsIgnoreCase(name)) return online;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new OfflinePlayer() {
            public UUID getUniqueId() { return id; }
            public boolean isOnline() { return false; }
        };
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }
}
