/*
 * Routes the /ghast command and its tab completion for players and the console, passing each
 * recognised subcommand to Events or Menu. Each subcommand is gated by its own smarthappyghast.*
 * permission, and the archive subcommands also need the archive-with-comand.enable config flag.
 * The config is borrowed from Events and fetched again on reload, so messages and flags follow the
 * reloaded file. Tab completion for lock add/remove ray-traces the ghast the player is looking at
 * and reads its owner list from the entity's persistent data under the happyghast key.
 */
package com.brasaria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.RayTraceResult;
import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;

/**
 * Registered as both executor and tab completer, so the permission checks in onCommand and
 * onTabComplete are kept in step by hand.
 */
public class Commands implements CommandExecutor, TabCompleter {

    /**
     * Static because getOwners and getString read it. Each new Commands instance overwrites it
     * with the plugin passed to its constructor.
     */
    public static SmartHappyGhast plugin;
    private final Events events;
    private final Menu menu;
    private YamlConfiguration config;

    public Commands(SmartHappyGhast plugin, Events events, Menu menu) {
        Commands.plugin = plugin;
        this.events = events;
        this.menu = menu;
        // Taken from Events when this object is built and again on reload, and read by every
        // permission-gated branch below.
        config = events.getConfig();
    }

    /**
     * The permission blocks below are separate if statements, not an else-if chain. One call can
     * reach several blocks, and only the spawn paths return early. For example, a player with the
     * archive permission typing "/ghast lock" also reaches the archive switch, which ignores
     * "lock" through its empty default.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String @NonNull [] args) {
        // Any other command name reports failure, so Bukkit shows that command's usage text.
        if (!command.getName().equalsIgnoreCase("ghast")) return false;

        // With no arguments a player gets the help text and nothing else. Every later block reads
        // args[0] and relies on this early return for a non-empty array.
        if (sender instanceof Player player) {
            if (args.length == 0) {
                showHelp(sender);
                return true;
            }

            if (sender.hasPermission("smarthappyghast.lock")) {
                // A single argument covers lock, unlock and info. A null entity is passed to
                // commandLock, which leaves the choice of ghast to Events.
                if (args.length == 1) {
                    switch (args[0].toLowerCase()) {
                        case "lock" -> events.commandLock(player, null);
                        case "unlock" -> events.commandUnlock(player);
                        case "info" -> events.commandInfo(player);
                        default -> {
                        }
                    }
                } else if (args[0].equalsIgnoreCase("lock")) {
                    // Three arguments mean "lock add|remove <player>". Bukkit.getPlayer only finds
                    // online players, so an offline name produces the not-found message.
                    if (args.length == 3) {
                        Player target = Bukkit.getPlayer(args[2]);
                        if (target == null) {
                            player.sendMessage(getString("messages.player-not-found"));
                            return true;
                        }
                        if (args[1].equalsIgnoreCase("add")) {
                            events.commandAdd(player, target, null);
                        } else if (args[1].equalsIgnoreCase("remove")) {
                            events.commandRemove(player, target, null);
                        }
                    } else if (args.length == 4) {
                        Player target = Bukkit.getPlayer(args[2]);
                        if (target == null) {
                            player.sendMessage(getString("messages.player-not-found"));
                            return true;
                        }
                        // Bukkit.getEntity returns null when no loaded entity has this UUID, and
                        // that null is passed on unchanged, as it is for a malformed UUID.
                        Entity entity = null;
                        // A fourth argument names a ghast by UUID. UUID.fromString rejects
                        // malformed text, which is swallowed here so the call goes on with a null
                        // entity.
                        try { entity = Bukkit.getEntity(UUID.fromString(args[3])); } catch (IllegalArgumentException ignored) {}
                        if (args[1].equalsIgnoreCase("add")) {
                            events.commandAdd(player, target, entity);
                        } else if (args[1].equalsIgnoreCase("remove")) {
                            events.commandRemove(player, target, entity);
                        }
                    }
                }
            }

            // The effect subcommand takes no further arguments.
            if (sender.hasPermission("smarthappyghast.effect") && args.length == 1 && args[0].equalsIgnoreCase("effect")) {
                events.commandEffect(player);
            }

            // A name for "name set" has to be a single word, because anything after args[2]
            // changes the length and matches neither branch.
            if (sender.hasPermission("smarthappyghast.setname") && args[0].equalsIgnoreCase("name")) {
                if (args.length == 3 && args[1].equalsIgnoreCase("set")) {
                    events.commandSetName(player, args[2]);
                }
                if (args.length == 2 && args[1].equalsIgnoreCase("remove")) {
                    events.commandRemoveName(player);
                }
            }

            // Both archive subcommands are ignored unless the config flag is true, even for a
            // player holding the permission.
            if (sender.hasPermission("smarthappyghast.archive") && config.getBoolean("archive-with-comand.enable")) {
                switch (args[0].toLowerCase()) {
                    case "archive" -> events.archiviaGhast(player);
                    case "list" -> menu.openListGhast(player);
                    default -> {
                    }
                }
            }

            if (sender.hasPermission("smarthappyghast.passengers") && args[0].equalsIgnoreCase("passengers")) {
                events.onPassengers(player);
            }

            // Any one of the three shop permissions is enough to open the shop.
            if (sender.hasPermission("smarthappyghast.shop.ghast") || sender.hasPermission("smarthappyghast.shop.speed") || sender.hasPermission("smarthappyghast.shop.effect")) {
                if (args.length == 1 && args[0].equalsIgnoreCase("shop")) {
                    menu.openShop(player);
                }
            }

            // "spawn" alone spawns a ghast for the sender. "spawn <name>" spawns one for another
            // player only when that name resolves to someone online.
            if (sender.hasPermission("smarthappyghast.spawn") && args[0].equalsIgnoreCase("spawn")) {
                if (args.length == 1) {
                    events.spawnGhast(player);
                    return true;
                } else if (args.length == 2) {
                    // getOfflinePlayer resolves any name and never returns null, so isOnline
                    // decides whether the cast to Player can be made.
                    OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                    if (target.isOnline()) {
                        events.spawnGhast((Player) target);
                        return true;
                    }
                }
            }

            // "help" is the one player subcommand with no permission check. showHelp itself prints
            // nothing to a sender holding none of its four permissions.
            if (args.length == 1 && args[0].equalsIgnoreCase("help")) {
                showHelp(sender);
            }
        }

        // Runs for players and non-players alike. A console with the admin permission can reload,
        // but "settings" needs a Player to open the menu for.
        if (sender.hasPermission("smarthappyghast.admin") && args.length == 1) {
            switch (args[0].toLowerCase()) {
                // Each stop call runs before its matching start call, and the config field is
                // refreshed only after Events and Menu have reloaded. Later getString calls then
                // read the new file.
                case "reload" -> {
                    events.stopTask();
                    events.reloadConfig();
                    events.startGhastFollowItem();
                    events.stopDismountTask();
                    events.preventKickDismount();
                    menu.reloadMenuConfig();
                    config = events.getConfig();
                    sender.sendMessage("§aConfiguration reloaded!");
                }
                case "settings" -> {
                    if (sender instanceof Player player) menu.openMenu(player);
                    else sender.sendMessage("§cCommand executable only in game!");
                }
                default -> {
                }
            }
        }

        // Lets the console spawn a ghast for an online player by name. An offline name falls
        // through silently.
        if (sender instanceof ConsoleCommandSender && args.length == 2 && args[0].equalsIgnoreCase("spawn")) {
            OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
            if (target.isOnline()) {
                events.spawnGhast((Player) target);
                return true;
            }
        }


        // Returns true once the command is "ghast", even for unknown subcommands, so Bukkit never
        // prints the usage text for them.
        return true;
    }

    /**
     * The header and footer are sent only if the sender holds at least one of lock, admin, setname
     * or passengers. A sender with only the archive permission therefore sees nothing.
     */
    private void showHelp(CommandSender sender) {

        if (sender.hasPermission("smarthappyghast.lock") || sender.hasPermission("smarthappyghast.admin") || sender.hasPermission("smarthappyghast.setname") || sender.hasPermission("smarthappyghast.passengers")) {
            sender.sendMessage(getString("help.header"));
            if (sender.hasPermission("smarthappyghast.lock")) {
                sender.sendMessage(getString("help.line1"));
                sender.sendMessage(getString("help.line2"));
                sender.sendMessage(getString("help.line3"));
                sender.sendMessage(getString("help.line4"));
            }
            if (config.getBoolean("archive-with-comand.enable") && sender.hasPermission("smarthappyghast.archive")) {
                sender.sendMessage(getString("help.line4a"));
                sender.sendMessage(getString("help.line4b"));
            }
            if (sender.hasPermission("smarthappyghast.setname")) {
                sender.sendMessage(getString("help.line5"));
                sender.sendMessage(getString("help.line6"));
            }
            if (sender.hasPermission("smarthappyghast.passengers")) sender.sendMessage(getString("help.line7"));
            if (sender.hasPermission("smarthappyghast.admin")) {
                sender.sendMessage(getString("help.line8"));
                sender.sendMessage(getString("help.line9"));
            }
            sender.sendMessage(getString("help.footer"));
        }
    }

    /**
     * Completions depend on how many arguments have been typed. The list is not filtered by the
     * partial text, so Bukkit receives every allowed option.
     */
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, String @NonNull [] args) {
        List<String> completions = new ArrayList<>();

        if (command.getName().equalsIgnoreCase("ghast")) {
            // Console senders are offered only "reload", the one first-word console command
            // offered here.
            if (args.length == 1) {
                if (sender instanceof Player player) {
                    if (player.hasPermission("smarthappyghast.admin")) {
                        completions.add("settings");
                        completions.add("reload");
                    }
                    if (player.hasPermission("smarthappyghast.lock")) {
                        completions.add("lock");
                        completions.add("unlock");
                        completions.add("info");
                    }
                    if (player.hasPermission("smarthappyghast.shop.ghast") || player.hasPermission("smarthappyghast.shop.speed") || player.hasPermission("smarthappyghast.shop.effect")) {
                        completions.add("shop");
                    }
                    if (player.hasPermission("smarthappyghast.spawn")) {
                        completions.add("spawn");
                    }
                    if (config.getBoolean("archive-with-comand.enable") && sender.hasPermission("smarthappyghast.archive")) {
                        completions.add("archive");
                        completions.add("list");
                    }
                    if (sender.hasPermission("smarthappyghast.passengers")) {
                        completions.add("passengers");
                    }
                    if (player.hasPermission("smarthappyghast.setname")) {
                        completions.add("name");
                    }
                } else if (sender instanceof ConsoleCommandSender) {
                    completions.add("reload");
                }
            } else if (args.length == 2) {
                if (sender instanceof Player player) {
                    if (player.hasPermission("smarthappyghast.lock") && args[0].equalsIgnoreCase("lock")) {
                        completions.add("add");
                        completions.add("remove");
                    }
                    if (player.hasPermission("smarthappyghast.setname") && args[0].equalsIgnoreCase("name")) {
                        completions.add("set");
                        completions.add("remove");
                    }
                }
            } else if (args.length == 3) {
                if (sender instanceof Player player) {
                    if (player.hasPermission("smarthappyghast.lock") && args[0].equalsIgnoreCase("lock")) {
                        if (args[1].equalsIgnoreCase("add")) {
                            // For "lock add", every online player who is not already an owner of
                            // the targeted ghast is suggested. If no entity is targeted, owners
                            // stays empty and all online players are listed.
                            Entity ghast = getTargetEntity(player);
                            List<Player> owners = new ArrayList<>();
                            if (ghast != null) {
                                owners = getOwners(ghast);
                            }
                            for (Player online : Bukkit.getOnlinePlayers()) {
                                if (!owners.contains(online)) {
                                    completions.add(online.getName());
                                }
                            }
                        } else if (args[1].equalsIgnoreCase("remove")) {
                            // For "lock remove", only the online owners of the targeted ghast are
                            // suggested. Nothing is suggested when the ray trace hits no entity.
                            Entity ghast = getTargetEntity(player);
                            List<Player> owners = new ArrayList<>();
                            if (ghast != null) {
                                owners = getOwners(ghast);
                            }
                            for (Player other : owners) {
                                completions.add(other.getName());
                            }
                        }
                    }
                    if (player.hasPermission("smarthappyghast.setname") && args[0].equalsIgnoreCase("name") && args[1].equalsIgnoreCase("set")) {
                        // A sample value showing that colour codes written with & are accepted in
                        // the name.
                        completions.add("&aCustom_name");
                    }
                }
            }
        }

        return completions;
    }

    /**
     * Casts a ray from the player's eyes along their facing direction for up to 25 blocks. The
     * filter skips the player themself, and the first entity hit is returned, or null when nothing
     * is hit.
     */
    private Entity getTargetEntity(Player player) {
        RayTraceResult result = player.getWorld().rayTraceEntities(
                player.getEyeLocation(),
                player.getLocation().getDirection(),
                25.0,
                entity -> !entity.equals(player)
        );

        if (result != null) {
            return result.getHitEntity();
        }
        return null;
    }

    /**
     * The owner list is one string of UUIDs joined by ";" under the plugin's happyghast key. For
     * example, "uuidA;uuidB" with uuidB offline returns only player A.
     */
    public List<Player> getOwners(Entity entity) {
        NamespacedKey ownerKey = new NamespacedKey(plugin, "happyghast");
        PersistentDataContainer pdc = entity.getPersistentDataContainer();
        String owners = pdc.get(ownerKey, PersistentDataType.STRING);

        // A missing or empty value yields an immutable empty list. Callers here only read the
        // result.
        if (owners == null || owners.isEmpty()) {
            return Collections.emptyList();
        }

        List<Player> players = new ArrayList<>();
        // Entries that are not valid UUIDs are skipped, and so are players who are not online. The
        // list never contains nulls.
        for (String uuidString : owners.split(";")) {
            try {
                UUID uuid = UUID.fromString(uuidString);
                Player player = Bukkit.getPlayer(uuid);
                if (player != null) {
                    players.add(player);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return players;
    }

    /**
     * Missing paths log a warning and return an empty string, so callers always receive a non-null
     * message.
     */
    public String getString(String path) {
        if (config.contains(path)) {
            // Every & becomes the § colour prefix, so "&aDone" is sent as "§aDone". A literal
            // ampersand in a message is converted as well.
            return Objects.requireNonNull(config.getString(path)).replaceAll("&", "§");
        } else {
            plugin.getLogger().warning("The '" + path + "' message is missing from the config.yml file.");
            return "";
        }
    }
}
