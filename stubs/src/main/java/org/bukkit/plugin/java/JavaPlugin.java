// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

import standin.Host;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private final Logger logger = Logger.getAnonymousLogger();

    /** Called by the host before onEnable: the plugin.yml name and plugins/NAME as data folder. */
    public final void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                // Messages get no plugin-name prefix here, unlike Bukkit's plugin logger, which
                // adds one.
                Host.current().print("[" + r.getLevel() + "] " + r.getMessage() + (r.getThrown() != null ? ": " + r.getThrown() : ""));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Override
    public String getName() { return name; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public PluginCommand getCommand(String name) { return Host.current().getCommand(name); }
    public void onEnable() { }
    public void onDisable() { }

    /** Copies a resource of the plugin's jar into the data folder. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        // An existing file is kept silently here; Bukkit's saveResource logs a warning in that
        // case.
        if (out.exists() && !replace) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + out + ": " + e);
        }
    }
}
