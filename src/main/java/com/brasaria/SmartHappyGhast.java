/*
 * Starts and stops the plugin. onEnable builds the database and the event handler, writes config
 * defaults and connects, then builds the menu and command handler on top of them. It then
 * registers the listeners and starts three repeating tasks; onDisable stops those same tasks and
 * closes the database. The static instance is set before anything else is built.
 */
package com.brasaria;

import com.brasaria.gui.GuiManager;
import com.brasaria.utils.HeadHandler;
import com.brasaria.utils.PaperUtils;

import java.io.File;
import java.util.Objects;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Joins the plugin's parts: config defaults, database, menus, the ghast command, listeners and the
 * repeating tasks.
 */
public class SmartHappyGhast extends JavaPlugin {

    @Getter
    private static SmartHappyGhast instance;
    @Getter
    private final HeadHandler headHandler = new PaperUtils();
    private DatabaseManager database;
    private Events events;

    @Override
    public void onEnable() {
        instance = this;
        database = new DatabaseManager(this);
        events = new Events(this, database);
        // The defaults are written before Menu and Commands take their copy of the config.
        events.checkConfig();
        database.importEvents(events);
        database.connect();
        // The economy is looked up here, once, so a provider registered after enable is not seen.
        Menu menu = new Menu(this, events, database, new EconomyManager());
        events.setMenu(menu);

        Commands commands = new Commands(this, events, menu);
        // getCommand gives null when plugin.yml declares no such command, so enable stops here
        // rather than failing later on setExecutor.
        PluginCommand ghast = Objects.requireNonNull(getCommand("ghast"));
        ghast.setExecutor(commands);
        ghast.setTabCompleter(commands);
        Bukkit.getPluginManager().registerEvents(events, this);
        Bukkit.getPluginManager().registerEvents(new GuiManager(), this);

        // effects.yml is copied only when it is absent, so an edited file is kept across restarts.
        if (!new File(getDataFolder(), "effects.yml").exists()) saveResource("effects.yml", false);

        events.startGhastFollowItem();
        events.preventKickDismount();
        events.startHappyGhastEffects();
    }

    @Override
    public void onDisable() {
        events.stopTask();
        events.stopDismountTask();
        events.stopHappyGhastTask();
        database.close();
    }
}
